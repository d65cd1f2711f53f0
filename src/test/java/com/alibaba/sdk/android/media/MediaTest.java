/*
 * Exercises the media upload service under Robolectric: an upload of a byte array, an upload of a
 * file, a cancelled upload, and the daily report log those uploads write. Each listener callback
 * is added to the shared events list as a string. Await.until polls that list while idling the
 * main looper, so callbacks posted there get to run. The two log tests fill the cache "log"
 * directory first. Then they construct a ReportLogger, which is expected to trim old logs and push
 * pending ones to Config.BI_HOST_LOGPUSH.
 */
package com.alibaba.sdk.android.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.report.ReportLogger;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.NetUtils;
import com.sun.net.httpserver.HttpServer;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import monsters.zmq.wzg.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * The application context; its cache directory holds the picked file and the "log" directory
	 * the report logger writes to.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Callbacks in arrival order; assertions index into it by position, so progress must come
	 * before completion.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Turns each callback into a string. Completion records the result's dir and name, so an
	 * upload to "/app/comment/1" with alias "42" yields "complete /app/comment/1/42".
	 */
	private UploadListener listener() {
		return new UploadListener() {
			public void onUploading(UploadTask t) {
				events.add("progress " + t.getCurrent() + "/" + t.getTotal());
			}

			public void onUploadFailed(UploadTask t, FailReason r) {
				events.add("failed");
			}

			public void onUploadComplete(UploadTask t) {
				events.add("complete " + t.getResult().dir + "/" + t.getResult().name);
			}

			public void onUploadCancelled(UploadTask t) {
				events.add("cancelled");
			}
		};
	}

	@Test
	public void uploadsBytesAndFilesReportsEachAndCancels() throws Exception {
		// Both init callbacks are empty and nothing waits on them; the service is fetched right
		// after.
		AlibabaSDK.asyncInit(context, new InitResultCallback() {
			public void onSuccess() {
			}

			public void onFailure(int code, String msg) {
			}
		});
		MediaService media = AlibabaSDK.getService(MediaService.class);
		// 100 * 1024 = 102400 bytes, which is why the last progress line must read "progress
		// 102400/102400"; byte 7 is set so the stored copy is compared against content that is not
		// uniform.
		byte[] bytes = new byte[100 * 1024];
		bytes[7] = 7;
		media.upload(bytes, "b.jpg", "wzg", new UploadOptions.Builder().dir("/app/comment/1").aliases("42").build(), listener());
		Await.until(() -> events.contains("complete /app/comment/1/42"));
		assertTrue(events.get(0).startsWith("progress "));
		// The last event is the completion, so the one before it must be the final progress
		// report.
		assertEquals("progress 102400/102400", events.get(events.size() - 2));
		assertArrayEquals(bytes, Files.readAllBytes(media.getFile("wzg", "/app/comment/1", "42").toPath()));

		File file = new File(context.getCacheDir(), "pick.jpg");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// No alias is given, so the file's own name becomes the stored name and completion reads
		// "complete /a/pick.jpg".
		media.upload(file, "wzg", new UploadOptions.Builder().dir("/a").build(), listener());
		Await.until(() -> events.contains("complete /a/pick.jpg"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(media.getFile("wzg", "/a", "pick.jpg").toPath()));

		// 4 MB keeps the upload running long enough for the cancel that follows; upload returns
		// the id that cancelUpload takes.
		String id = media.upload(new byte[4 * 1024 * 1024], "big", "wzg", new UploadOptions.Builder().dir("/b").build(), listener());
		media.cancelUpload(id);
		Await.until(() -> events.contains("cancelled"));
		assertFalse(media.getFile("wzg", "/b", "big").exists());

		// The quoted 'log' is a literal, so today's file is named "log_" followed by the yyyyMMdd
		// date.
		File log = new File(context.getCacheDir(), "log/" + new SimpleDateFormat("'log'_yyyyMMdd").format(new Date()));
		// Three lines are expected, one per upload: two completed and one cancelled.
		Await.until(() -> new String(Files.readAllBytes(log.toPath()), "UTF-8").split("\n").length == 3);
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.contains("\"name\":\"42\"") && text.contains("\"result\":\"cancelled\""));
	}

	@Test
	public void oldLogsPastTheQuotaAreRemoved() throws Exception {
		File dir = new File(context.getCacheDir(), "log");
		dir.mkdirs();
		for (String name : new String[] { "log_20200101", "log_20200102" }) {
			RandomAccessFile f = new RandomAccessFile(new File(dir, name), "rw");
			// setLength gives each file a 10 MB length without writing its contents.
			f.setLength(10 * 1024 * 1024);
			f.close();
		}
		// Points the log push at a loopback address, so the constructor's push attempt never
		// leaves the machine.
		Config.BI_HOST_LOGPUSH = "http://127.0.0.1:9/none";
		new ReportLogger(context);
		long total = 0;
		for (File f : dir.listFiles())
			total += f.length();
		// Two entries remain and their lengths add up to 10 MB, one file's worth, so the logger
		// must have cut back what was on disk.
		assertEquals(2, dir.list().length);
		assertEquals(10 * 1024 * 1024, total);
	}

	@Test
	public void pendingLogsAreUploadedAndDeletedOnSuccessElseRetried() throws Exception {
		File dir = new File(context.getCacheDir(), "log");
		dir.mkdirs();
		File pending = new File(dir, "log_20200103");
		Files.write(pending.toPath(), "{\"a\":1}\n".getBytes());
		final List<String> bodies = new ArrayList<String>();
		// One-element array, so the handler lambda can read a reply the test changes between
		// attempts.
		final String[] answer = { "{\"success\":false}" };
		// Port 0 lets the system pick a free port, which is then written into the push URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/logpush", ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] b = answer[0].getBytes();
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		server.start();
		try {
			Config.BI_HOST_LOGPUSH = "http://127.0.0.1:" + server.getAddress().getPort() + "/logpush";
			NetUtils.getInstance(context);
			new ReportLogger(context);
			Await.until(() -> bodies.size() == 1);
			assertTrue(bodies.get(0).contains("{\"a\":1}"));
			// Gives the logger time to handle the refused reply; the pending file must still be
			// there afterwards.
			Thread.sleep(300);
			assertTrue(pending.exists());
			answer[0] = "{\"success\":true}";
			// Moves the main looper's clock forward an hour, so a retry posted with a delay runs
			// now.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
			Await.until(() -> !pending.exists());
			// Exactly two bodies: the first was refused, and the retry was accepted, which deleted
			// the file.
			assertEquals(2, bodies.size());
		} finally {
			server.stop(0);
		}
	}
}
