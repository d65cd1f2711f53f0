/*
 * Robolectric tests for the IM library. They cover LogHelper's in-memory log buffer and its
 * queries, and LogUpload failing and removing its temporary files. They also cover HttpRequestHead
 * status checks and its HttpClient against a local HttpServer, the ComparatorUtils orders for
 * contacts and groups, and how MsgContentOntouchListener passes touches to a TextView. LogHelper's
 * state is static, so the debug-mode check comes last in its test.
 */
package com.alibaba.mobileim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ActivityNotFoundException;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.mobileim.channel.flow.ProcessResult;
import com.alibaba.mobileim.channel.flow.processor.TipInfo;
import com.alibaba.mobileim.channel.http.HttpRequestHead;
import com.alibaba.mobileim.kit.chat.MsgContentOntouchListener;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;
import com.alibaba.mobileim.log.LogHelper;
import com.alibaba.mobileim.log.LogUpload;
import com.alibaba.mobileimexternal.ui.comparator.ComparatorUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The first commit's IM parts: logs, log upload, HTTP, contact order and chat touches. */
@RunWith(RobolectricTestRunner.class)
public class ImTest {
	@Test
	public void logsAreKeptAndFoundByTagLevelAndPattern() {
		List<String> seen = new ArrayList<String>();
		// The callback sees each stored entry as level, tag and message. The call with a null tag
		// is dropped, which is why three entries are counted.
		LogHelper.setLogCallback((level, tag, msg) -> seen.add(level + tag + msg));
		LogHelper.i("im@login", "登录成功");
		LogHelper.d("im@msgsend", "发送消息");
		LogHelper.log(Log.WARN, "im@login", "重连");
		LogHelper.i(null, "ignored");
		assertEquals(3, seen.size());
		assertTrue(LogHelper.getLogSession("im@login").contains("登录成功"));
		assertTrue(LogHelper.getLogSession("im@login").contains("重连"));
		// Asking for INFO leaves out the WARN line, so the level is matched, not used as a floor.
		assertFalse(LogHelper.getLogSession(Log.INFO, "im@login").contains("重连"));
		assertEquals(2, LogHelper.getLogSessionByPattern("im@login").split("\n").length);
		assertEquals(1, LogHelper.fetchCustomLogs("@im@msgsend").size());
		assertTrue(LogHelper.getAllLogSession().split("\n").length >= 3);
		// After 5100 more entries only 5000 remain; the oldest, including the first login line,
		// are gone.
		for (int i = 0; i < 5100; i++)
			LogHelper.i("im@roaming", "r" + i);
		assertEquals(5000, LogHelper.fetchCustomLogs(".*").size());
		assertFalse(LogHelper.getAllLogSession().contains("登录成功"));
		assertTrue(LogHelper.getAllLogSession().contains("r5099"));

		// In debug mode the short tag is written to Logcat with the im@ prefix added, and
		// getAllLogSession returns null.
		LogHelper.setDebugMode(true);
		LogHelper.i("login", "打印");
		assertEquals("im@login", ShadowLog.getLogsForTag("im@login").get(0).tag);
		assertNull(LogHelper.getAllLogSession());
	}

	@Test
	public void logUploadWithTheEmptyAddressFailsAndCleansUp() {
		// The upload is expected to fail with code 206 and a TipInfo titled with the failure text.
		ProcessResult r = LogUpload.uploadLog("monitor text", RuntimeEnvironment.getApplication());
		assertFalse(r.success);
		assertEquals(206, r.errorCode);
		assertEquals("上传文件不成功", ((TipInfo) r.obj).infoTitle);
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// The first LogUpload log is the zip path, getFileName inside the files folder. Afterwards
		// no file named with eight digits and an underscore is left there.
		String zip = ShadowLog.getLogsForTag("LogUpload").get(0).msg;
		assertEquals(files.getAbsolutePath() + "/" + LogUpload.getFileName(), zip);
		assertEquals(0, files.listFiles((d, n) -> n.matches("\\d{8}_.*")).length);
	}

	@Test
	public void httpHeadStatusAndClientFetchFromLoopback() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = "pong".getBytes();
			// Replies 404 for /missing and 200 otherwise. HEAD gets no body, which -1 tells
			// HttpServer.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, "HEAD".equals(ex.getRequestMethod()) ? -1 : b.length);
			try (OutputStream o = ex.getResponseBody()) {
				if (!"HEAD".equals(ex.getRequestMethod()))
					o.write(b);
			}
		});
		server.start();
		try {
			String host = "127.0.0.1:" + server.getAddress().getPort();
			assertEquals(200, new HttpRequestHead("http://" + host + "/ping").doHttpRequestHead());
			assertEquals(404, new HttpRequestHead(host + "/missing").doHttpRequestHead());
			int closed;
			// Binding port 0 gets a free port, and closing the socket leaves nothing listening
			// there, so the status is expected to be 0.
			try (ServerSocket s = new ServerSocket(0)) {
				closed = s.getLocalPort();
			}
			assertEquals(0, new HttpRequestHead("http://127.0.0.1:" + closed + "/").doHttpRequestHead());
			// The subclass exists only to reach createHttpClient from the test; the client it
			// returns fetches the body normally.
			HttpClient client = new HttpRequestHead(host) {
				HttpClient client() {
					return createHttpClient();
				}
			}.client();
			HttpResponse response = client.execute(new HttpGet("http://" + host + "/ping"));
			assertEquals("pong", EntityUtils.toString(response.getEntity()));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * A contact with one short pinyin, a name and an online status; toString gives the name so the
	 * sorted list prints readably.
	 */
	static IIMContact contact(String pinyin, String name, int online) {
		return new IIMContact() {
			public String[] getShortPinyins() {
				return new String[] { pinyin };
			}

			public String getShowName() {
				return name;
			}

			public int getOnlineStatus() {
				return online;
			}

			public String toString() {
				return name;
			}
		};
	}

	@Test
	public void contactsOrderEnglishFirstThenLetterThenNameEmptyLast() {
		List<IContact> list = new ArrayList<IContact>(Arrays.asList(contact("", "none", 0), contact("z", "Zed", 1), contact("1", "One", 0),
				contact("l", "Lily", 0), contact("l", "Leo", 1), contact("a", "Ann", 1)));
		// displayComparator puts letter pinyins first in order and breaks ties by name (Leo before
		// Lily). Digits come next and the empty pinyin last.
		list.sort(ComparatorUtils.displayComparator);
		assertEquals("[Ann, Leo, Lily, Zed, One, none]", list.toString());
		// wwDisplayComparator groups by online status first, 0 before 1, with the same order
		// inside each group: Lily, One, none, then Ann, Leo, Zed.
		list.sort(ComparatorUtils.wwDisplayComparator);
		assertEquals("[Lily, One, none, Ann, Leo, Zed]", list.toString());
		List<IGroup> groups = new ArrayList<IGroup>();
		// Each lambda keeps its own n, giving groups named Work, null and Family; a null group is
		// then added too.
		for (String n : new String[] { "Work", null, "Family" })
			groups.add(() -> n);
		groups.add(null);
		// Named groups sort alphabetically, with a null name after them and a null group last.
		groups.sort(ComparatorUtils.wwGroupNameComp);
		assertEquals("Family", groups.get(0).getName());
		assertEquals("Work", groups.get(1).getName());
		assertNull(groups.get(2).getName());
		assertNull(groups.get(3));
	}

	@Test
	public void chatTouchesGoToTheTextSkipTheUpAfterALongClickAndSwallowMissingActivities() {
		List<Integer> touches = new ArrayList<Integer>();
		// Records each action passed on, and throws ActivityNotFoundException once a tag is set.
		TextView text = new TextView(RuntimeEnvironment.getApplication()) {
			@Override
			public boolean onTouchEvent(MotionEvent e) {
				touches.add(e.getAction());
				if (getTag() != null)
					throw new ActivityNotFoundException("no browser");
				return true;
			}
		};
		MsgContentOntouchListener l = new MsgContentOntouchListener();
		long t = SystemClock.uptimeMillis();
		assertTrue(l.onTouch(text, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		// After a long click the next UP is consumed without reaching the text, but only that one:
		// the UP after it is passed on.
		l.setIsLongClick(true);
		assertTrue(l.onTouch(text, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)));
		assertEquals(1, touches.size());
		assertTrue(l.onTouch(text, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)));
		assertEquals(2, touches.size());
		text.setTag("link");
		// The exception from the tagged text is swallowed, and the touch still counts as handled.
		assertTrue(l.onTouch(text, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)));
		// A view that is not a TextView is not handled.
		assertFalse(l.onTouch(new android.view.View(RuntimeEnvironment.getApplication()), MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)));
	}
}
