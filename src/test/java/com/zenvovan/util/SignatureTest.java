/*
 * Tests the simple nick signature, and GET requests signed by HttpRequest sent to a loopback
 * server. For each request, the server parses the query into a map of one-element arrays and
 * records it in seen. It then replies {"ok":true} or {"ok":false}, depending on
 * Signature.SeniorVerification of that map. The tests check signed requests with Chinese text and
 * spaces, a request changed after signing, a signature made from single-quoted JSON, and plain
 * unsigned GETs.
 */
package com.zenvovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Signatures, and signed requests to a loopback server that checks them as the backend does. */
public class SignatureTest {
	private HttpServer server;
	private String url;
	/**
	 * One parameter map per request, in the order the requests arrived.
	 */
	private final List<Map<String, String[]>> seen = new ArrayList<Map<String, String[]>>();

	@Before
	public void start() throws Exception {
		// Port 0 picks a free port; each test gets a new server from @Before and loses it in
		// @After.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			Map<String, String[]> m = new HashMap<String, String[]>();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null)
				for (String pair : q.split("&")) {
					// The limit of 2 keeps any '=' inside the value; a pair without '=' maps to an
					// empty value.
					String[] kv = pair.split("=", 2);
					// Decoded, so values compare as the original text. Each key holds one value,
					// and a repeated key keeps its last value.
					m.put(URLDecoder.decode(kv[0], "UTF-8"), new String[] { URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8") });
				}
			seen.add(m);
			byte[] b = ("{\"ok\":" + Signature.SeniorVerification(m) + "}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		server.start();
		// The "/" context catches "/api" as well.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void simpleSignatureIsAcceptedForItsNickOnly() {
		String sig = Signature.getSignature("小明");
		assertTrue(Signature.verification(sig, "小明"));
		assertFalse(Signature.verification(sig, "小红"));
	}

	@Test
	public void signedRequestsAreAcceptedAlsoWithChineseAndSpaces() throws Exception {
		assertEquals("{\"ok\":true}", HttpRequest.sendGetWithSeniorSignature(url, "pageNow=1&pageSize=40", "UTF-8").trim());
		// The keyword is URL-encoded here, before signing; the server decodes it back, as
		// seen.get(1) confirms.
		String pa = "uid=7&keyword=" + java.net.URLEncoder.encode("连衣裙 夏 季", "UTF-8") + "&sort=price_desc";
		assertEquals("{\"ok\":true}", HttpRequest.sendGetWithSeniorSignature(url, pa, "UTF-8").trim());
		assertEquals("连衣裙 夏 季", seen.get(1).get("keyword")[0]);
	}

	@Test
	public void requestChangedAfterSigningIsRefused() throws Exception {
		HttpRequest.sendGetWithSeniorSignature(url, "uid=7&moneyNum=10", "UTF-8");
		Map<String, String[]> m = seen.get(0);
		assertTrue(Signature.SeniorVerification(m));
		// Changing a value after signing fails verification. Removing the signature fails too,
		// even once the original value is back.
		m.put("moneyNum", new String[] { "1000" });
		assertFalse(Signature.SeniorVerification(m));
		m.remove("seniorSignature");
		m.put("moneyNum", new String[] { "10" });
		assertFalse(Signature.SeniorVerification(m));
	}

	@Test
	public void seniorSignatureOfJsonIsAcceptedAlsoWithChineseAndSpaces() throws Exception {
		// The map below holds the same three values as this JSON; the extra callback parameter
		// does not stop verification.
		String sig = Signature.getSeniorSignature("{'uid':'7','pageNow':'2','keyword':'连衣裙 夏'}");
		Map<String, String[]> m = new HashMap<String, String[]>();
		m.put("uid", new String[] { "7" });
		m.put("keyword", new String[] { "连衣裙 夏" });
		m.put("pageNow", new String[] { "2" });
		m.put("callback", new String[] { "cb" });
		m.put("seniorSignature", new String[] { sig });
		assertTrue(Signature.SeniorVerification(m));
	}

	@Test
	public void sendGetBringsBackTheBody() {
		// Unsigned requests are refused. An empty parameter string sends no query, so the second
		// map recorded is empty.
		assertEquals("{\"ok\":false}", HttpRequest.sendGet(url, "a=1", "UTF-8").trim());
		assertEquals("{\"ok\":false}", HttpRequest.sendGet(url, "", "UTF-8").trim());
		assertEquals(0, seen.get(1).size());
	}
}
