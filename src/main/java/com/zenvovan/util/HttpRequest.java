/*
 * Sends HTTP GET requests and returns the reply body as text. sendGet adds the query to the URL,
 * reads the reply line by line in the given charset and reports failures only on the console, so
 * callers get text and never an exception. sendGetWithSeniorSignature builds a canonical string
 * from the query and signs it with Signature.sc and the current time. It then appends the result
 * as seniorSignature and hands the request to sendGet.
 */
package com.zenvovan.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {
	/**
	 * 向指定URL发送GET请求
	 * @param url 地址
	 * @param param 请求参数，name1=value1&name2=value2 的形式
	 * @param charset 返回内容的编码
	 * @return 返回内容，失败时为空字符串
	 */
	public static String sendGet(String url, String param, String charset) {
		StringBuilder result = new StringBuilder();
		BufferedReader in = null;
		try {
			// A null or empty param leaves the URL untouched, so no bare '?' is added.
			String urlName = param == null || "".equals(param) ? url : url + "?" + param;
			URLConnection conn = new URL(urlName).openConnection();
			// Connecting may take up to 10 s, and each read up to 20 s, before a timeout exception
			// ends the request.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("accept", "*/*");
			conn.connect();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
			String line;
			// readLine drops line terminators and each line gets a \n back, so the result ends
			// with \n and any \r\n in the reply becomes \n.
			while ((line = in.readLine()) != null)
				result.append(line).append("\n");
		} catch (Exception e) {
			// The exception is only printed. Whatever was read before it is returned, which is
			// empty when connecting itself fails.
			System.out.print("发送GET请求出现异常！" + e + "\n");
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * 发送带高级签名的GET请求，签名规则与 Signature.SeniorVerification 一致
	 * @param param 请求参数，值已URL编码
	 */
	public static String sendGetWithSeniorSignature(String url, String param, String charset) {
		// Each decoded key maps to its decoded values in the order they appear, so a repeated key
		// keeps all of them. A pair with no '=' gets the value "".
		Map<String, List<String>> m = new HashMap<String, List<String>>();
		try {
			if (param != null && !"".equals(param))
				for (String pair : param.split("&")) {
					int eq = pair.indexOf('=');
					String key = URLDecoder.decode(eq == -1 ? pair : pair.substring(0, eq), "UTF-8");
					String value = eq == -1 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					if (!m.containsKey(key))
						m.put(key, new ArrayList<String>());
					m.get(key).add(value);
				}
			// Keys are sorted in String order, so uppercase comes before lowercase. For
			// b=2&a=1&a=3&callback=f the string becomes a1,3b2: each key is followed by its values
			// joined by commas, there is no separator between keys, and callback is left out.
			List<String> list = new ArrayList<String>(m.keySet());
			Collections.sort(list);
			StringBuilder pa = new StringBuilder();
			for (String key : list) {
				if ("callback".equals(key) || "seniorSignature".equals(key) || "signature".equals(key))
					continue;
				pa.append(key);
				for (int i = 0; i < m.get(key).size(); i++)
					pa.append(i == 0 ? "" : ",").append(m.get(key).get(i));
			}
			// The canonical string is URL-encoded as UTF-8 before it is signed.
			String sign = Signature.sc(new GregorianCalendar(), URLEncoder.encode(pa.toString(), "utf-8"));
			// The param is sent as given, with the signature added as the last pair.
			param = param == null || "".equals(param) ? "seniorSignature=" + sign : param + "&seniorSignature=" + sign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing or signing throws, param is still unsigned here and the request goes out
		// without seniorSignature.
		return sendGet(url, param, charset);
	}
}
