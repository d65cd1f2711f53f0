/*
 * Robolectric tests for the push-channel library. They cover AppRegistry with its persisted app
 * store, OfflineTaskManager dispatch on a Handler, and AppTracker requests to a local HttpServer.
 * They also check AlarmHelper scheduling through ShadowAlarmManager, JsonUtils defaults, AckType
 * lookups, and PacketSecurity header encoding and encryption. AppRegistry's map is static and the
 * tracking URLs come from system properties, so the tests clear or reset that state themselves.
 */
package com.alibaba.cchannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.cchannel.kernel.ChannelService;
import com.alibaba.cchannel.kernel.management.AppRegistry;
import com.alibaba.cchannel.kernel.management.OfflineTask;
import com.alibaba.cchannel.kernel.management.OfflineTaskManager;
import com.alibaba.cchannel.kernel.management.PersistedTask;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.tracking.AppTracker;
import com.alibaba.cchannel.util.AlarmHelper;
import com.alibaba.cchannel.util.JsonUtils;
import com.alibaba.cpush.client.TaskCallback;
import com.alibaba.cpush.codec.Packet;
import com.alibaba.cpush.codec.PacketHeader;
import com.alibaba.cpush.codec.enums.AckType;
import com.alibaba.cpush.codec.security.PacketSecurity;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The first commit's push channel parts: registry, offline tasks, tracking, alarms, JSON and packets. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The Robolectric application, shared by every object built in a test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void registryStoresReloadsDetectsAccountsRemovesAndDetaches() {
		ChannelService service = new ChannelService(context);
		OfflineTaskManager tasks = new OfflineTaskManager(context);
		AppRegistry registry = new AppRegistry(service, tasks);
		// Registers apps through one registry; app 8 points at a package that is not installed
		// here.
		registry.registerApp(7, 1001, context.getPackageName(), "alice");
		registry.registerApp(8, 1002, "com.example.gone", null);
		// Clearing the static map and registering through a new registry forces a reload from the
		// app store. Afterwards app 7 is back with its appID, app 8 is absent and the store holds
		// two entries.
		AppRegistry.getAppMap().clear();
		new AppRegistry(service, tasks).registerApp(9, 1003, context.getPackageName(), "bob");
		assertEquals("1001", AppRegistry.getAppMap().get("7").get("appID"));
		assertNull(AppRegistry.getAppMap().get("8"));
		assertEquals(2, tasks.getAppStore().loadAll().size());
		// isAccountChanged is false only for a known app with the same account or, as with 1003, a
		// null one. A different account counts as changed, and so does an unknown appID such as
		// 4040, even with a null account.
		assertFalse(AppRegistry.isAccountChanged(1001, "alice"));
		assertTrue(AppRegistry.isAccountChanged(1001, "carol"));
		assertTrue(AppRegistry.isAccountChanged(4040, "alice"));
		assertTrue(AppRegistry.isAccountChanged(4040, null));
		assertFalse(AppRegistry.isAccountChanged(1003, null));
		registry.removeApp(9);
		assertNull(AppRegistry.getAppMap().get("9"));
		assertEquals(1, tasks.getAppStore().loadAll().size());
		// Marks 1001 as attached, so detachByPackage can be seen removing it from the client as
		// well as from the map and the store.
		service.getChannelClient().attached.add(1001);
		registry.detachByPackage(context.getPackageName());
		assertTrue(AppRegistry.getAppMap().isEmpty());
		assertFalse(service.getChannelClient().attached.contains(1001));
		assertEquals(0, tasks.getAppStore().loadAll().size());
		registry.registerApp(7, 1001, context.getPackageName(), "alice");
		// With the client disconnected, detaching is expected to log an error under AliPush whose
		// message says not connected. get(0) assumes no earlier log under that tag in this test.
		service.getChannelClient().connected = false;
		registry.detachByPackage(context.getPackageName());
		assertTrue(ShadowLog.getLogsForTag("AliPush").get(0).throwable.getMessage().contains("not connected"));
	}

	/**
	 * A persisted task that reports its own data as the result, so the test can tell which task
	 * ran.
	 */
	public static class Saved extends PersistedTask {
		public Saved(String data) {
			super(data);
		}

		public void execute(TaskCallback callback) {
			callback.onTaskDone(this, data);
		}
	}

	@Test
	public void offlineTasksRunOnTheHandlerOnceAndPersistedOnesSurvive() {
		OfflineTaskManager manager = new OfflineTaskManager(context);
		List<Object> done = new ArrayList<Object>();
		// Records only the result. Tasks run on the main looper, so nothing arrives until it is
		// idled.
		TaskCallback callback = (task, result) -> done.add(result);
		// addTask returns the manager, so both tasks go to the same one: a plain lambda and a
		// persisted Saved.
		manager.addTask(c -> c.onTaskDone(null, "plain")).addTask(new Saved("kept"));
		// A second manager on the same context sees only the persisted task, so plain tasks live
		// in memory and persisted ones in storage.
		OfflineTaskManager again = new OfflineTaskManager(context);
		Handler handler = new Handler(Looper.getMainLooper());
		again.dispatchTasks(callback, handler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[kept]", done.toString());
		done.clear();
		// The first manager then runs just its plain task; the persisted one already ran once and
		// is not run again.
		manager.dispatchTasks(callback, handler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[plain]", done.toString());
		// Further dispatches, by a used manager or by a fresh one, add nothing, so each task runs
		// once.
		manager.dispatchTasks(callback, handler);
		new OfflineTaskManager(context).dispatchTasks(callback, handler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[plain]", done.toString());
	}

	@Test
	public void trackingPostsOnceADayAndSendsAppInfoOnceEver() throws Exception {
		List<String> requests = new ArrayList<String>();
		String[] answer = { "" };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each request is logged as method, path, body and raw query run together, ending in
		// "null" when there is no query.
		server.createContext("/", ex -> {
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes()) + ex.getRequestURI().getRawQuery());
			byte[] b = answer[0].getBytes();
			// -1 tells HttpServer there is no body, which is how an empty answer is sent.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("cchannel.appStartTrackUrl", base + "/start");
			System.setProperty("cchannel.appInfoTrackUrl", base + "/info");
			// While the server answers with no body, both calls post, so an empty reply does not
			// count as done.
			AppTracker.trackAppStart(context, 1001);
			AppTracker.trackAppStart(context, 1001);
			assertEquals(2, requests.size());
			// Once the server answers ok, the first call posts and the second sends nothing.
			answer[0] = "ok";
			AppTracker.trackAppStart(context, 1001);
			AppTracker.trackAppStart(context, 1001);
			assertEquals(3, requests.size());
			assertTrue(requests.get(2).startsWith("POST /start ") && requests.get(2).contains("appId=1001") && requests.get(2).contains("sign="));
			// App info goes out as a GET only once, even when called twice.
			AppTracker.trackAppInfo(context, 1001);
			AppTracker.trackAppInfo(context, 1001);
			assertEquals(4, requests.size());
			assertTrue(requests.get(3).startsWith("GET /info ") && requests.get(3).contains("packageName=monsters.zmq.wzg") && requests.get(3).contains("appVersion=1.0"));
		} finally {
			// Stopping the server and clearing both properties in finally keeps later tests from
			// reaching this port.
			server.stop(0);
			System.clearProperty("cchannel.appStartTrackUrl");
			System.clearProperty("cchannel.appInfoTrackUrl");
		}
	}

	/**
	 * A bare service class, so the pending intent has a component to target.
	 */
	public static class PushService extends Service {
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	@Test
	public void alarmsOnceOrRepeatingAndCancelledAndJsonDefaults() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		PendingIntent once = AlarmHelper.createServicePendingIntent(context, PushService.class, "heartbeat");
		// false schedules a single alarm, seen as interval 0.
		AlarmHelper.scheduleAlarm(context, once, 60, false);
		assertEquals(0, alarms.getNextScheduledAlarm().interval);
		// Cancelling with the same pending intent removes the alarm, leaving nothing scheduled.
		AlarmHelper.cancelAlarm(context, once);
		assertNull(alarms.getNextScheduledAlarm());
		AlarmHelper.scheduleAlarm(context, once, 60, true);
		ShadowAlarmManager.ScheduledAlarm repeating = alarms.getNextScheduledAlarm();
		// The 60 passed in becomes a 60000 ms interval, and the alarm carries the heartbeat action
		// given to createServicePendingIntent.
		assertEquals(60000, repeating.interval);
		assertEquals("heartbeat", shadowOf(repeating.operation).getSavedIntent().getAction());

		JSONObject j = new JSONObject("{\"n\":3,\"s\":\"x\",\"o\":{},\"b\":true,\"bad\":\"q\"}");
		// optInt gives the fallback 9 both for a non-numeric value and for a missing key.
		// optString gives null, not "", for a missing key. optJSONObject gives null for a value of
		// another type, and optBoolean gives false for a string.
		assertEquals(3, JsonUtils.optInt(j, "n", 9));
		assertEquals(9, JsonUtils.optInt(j, "bad", 9));
		assertEquals(9, JsonUtils.optInt(j, "none", 9));
		assertEquals("x", JsonUtils.optString(j, "s"));
		assertNull(JsonUtils.optString(j, "none"));
		assertEquals(0, JsonUtils.optJSONObject(j, "o").length());
		assertNull(JsonUtils.optJSONObject(j, "s"));
		assertTrue(JsonUtils.optBoolean(j, "b"));
		assertFalse(JsonUtils.optBoolean(j, "s"));
	}

	/**
	 * Builds a header with the four fields that encodePacketHeader and decryptPacket read in these
	 * tests.
	 */
	private static PacketHeader header(boolean encrypted, int qos, boolean ack, int command) {
		PacketHeader h = new PacketHeader();
		h.encrypted = encrypted;
		h.qos = qos;
		h.needAck = ack;
		h.command = command;
		return h;
	}

	@Test
	public void packetsAckTypesHeadersAndEncryption() throws Exception {
		// Byte 3 maps to RECEIVED, and an unknown byte such as 99 maps to UNKNOW instead of
		// throwing.
		assertEquals(AckType.RECEIVED, AckType.valueOf((byte) 3));
		assertEquals(AckType.UNKNOW, AckType.valueOf((byte) 99));
		assertTrue(AckType.OPEN.isOpen() && !AckType.OPEN.isDelete() && AckType.DELETED.isDelete() && AckType.RECEIVED.isReceive());
		assertEquals(8, AckType.DELETED.getValue());

		// The expected bytes show the length 5 taking one byte and 200 taking two.
		assertArrayEquals(new byte[] { (byte) 0x17, 5 }, PacketSecurity.encodePacketHeader(new Packet(header(true, 1, true, 2)), 5));
		assertArrayEquals(new byte[] { (byte) 0x08, (byte) 0xc8, 0x01 }, PacketSecurity.encodePacketHeader(new Packet(header(false, 0, false, 1)), 200));
		// An encrypted packet with length 0 gives an empty header.
		assertEquals(0, PacketSecurity.encodePacketHeader(new Packet(header(true, 0, false, 1)), 0).length);
		try {
			// 1048576 is 1024 × 1024; at that length encoding is refused with a message naming 1
			// Mb.
			PacketSecurity.encodePacketHeader(new Packet(header(true, 0, false, 1)), 1048576);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("1 Mb"));
		}

		byte[] payload = "推送消息".getBytes("UTF-8");
		byte[] sealed = PacketSecurity.encryptPayload(payload);
		PacketHeader h = header(true, 0, false, 1);
		// remainLength is set to the sealed size; one byte more, as at the end, makes
		// decryptPacket throw incomplete_packet.
		h.remainLength = sealed.length;
		// The app key from SecurityBoxHolder opens what encryptPayload sealed and gives back the
		// UTF-8 bytes of the message.
		DynamicByteBuffer open = PacketSecurity.decryptPacketWithKey(h, new DynamicByteBuffer(sealed), SecurityBoxHolder.getSecurityBox().getAppKey());
		byte[] back = new byte[open.remaining()];
		open.get(back);
		assertArrayEquals(payload, back);
		// An RSA-sealed payload round-trips through decryptPacket without passing a key.
		byte[] rsa = PacketSecurity.encryptWithRsa(payload);
		h.remainLength = rsa.length;
		DynamicByteBuffer fromRsa = PacketSecurity.decryptPacket(h, new DynamicByteBuffer(rsa));
		back = new byte[fromRsa.remaining()];
		fromRsa.get(back);
		assertArrayEquals(payload, back);
		// With an unencrypted header whose remainLength was never set, decryptPacket returns an
		// empty buffer.
		assertEquals(0, PacketSecurity.decryptPacket(header(false, 0, false, 1), new DynamicByteBuffer(rsa)).remaining());
		h.remainLength = rsa.length + 1;
		try {
			PacketSecurity.decryptPacket(h, new DynamicByteBuffer(rsa));
			fail();
		} catch (InvalidDataPacket e) {
			assertEquals("incomplete_packet", e.getMessage());
		}
	}
}
