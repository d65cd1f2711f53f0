/*
 * Tests four things: that PersistManager stores and reads back strings, ints, longs and floats,
 * and returns the given default for missing keys; its fallback when system settings refuse writes;
 * the JSON that ConnectStatusAction sends for the current channel status; and that CollectorThread
 * records its values on its own thread. SettingsWithoutWriteRight is installed through @Config for
 * the fallback test only. It makes every settings write throw and every settings read find
 * nothing.
 */
package com.alibaba.tcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.provider.Settings;

import com.alibaba.tcms.action.ConnectStatusAction;
import com.alipay.apmobilesecuritysdk.worker.Collector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** TCMS settings and status, and the Alipay collector thread. */
@RunWith(RobolectricTestRunner.class)
public class TcmsTest {
	@Test
	public void persistManagerPutsAndGetsEachTypeWithDefaults() {
		Context c = RuntimeEnvironment.getApplication();
		// A singleton that takes the Context on each call instead of holding one.
		PersistManager p = PersistManager.getInstance();
		p.putString(c, "s", "推送");
		p.putInt(c, "i", 42);
		// 1L << 40 is 1099511627776, beyond int range, so this checks that the long is kept in
		// full.
		p.putLong(c, "l", 1L << 40);
		p.putFloat(c, "f", 1.5f);
		assertEquals("推送", p.getString(c, "s", "d"));
		assertEquals(42, p.getInteger(c, "i", 0));
		assertEquals(Long.valueOf(1L << 40), p.getLong(c, "l", 0));
		assertEquals(Float.valueOf(1.5f), p.getFloat(c, "f", 0f));
		// Keys never written return the default passed in, for every type.
		assertEquals("d", p.getString(c, "none", "d"));
		assertEquals(7, p.getInteger(c, "none", 7));
		assertEquals(Long.valueOf(8), p.getLong(c, "none", 8));
		assertEquals(Float.valueOf(9f), p.getFloat(c, "none", 9f));
	}

	@Test
	@Config(shadows = TcmsTest.SettingsWithoutWriteRight.class)
	public void settingsThatCantBeWrittenFallBackToTheCacheFile() {
		Context c = RuntimeEnvironment.getApplication();
		PersistManager p = PersistManager.getInstance();
		// Reports external storage as mounted before the writes that settings will refuse.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		p.putString(c, "fallback", "较长的一个值");
		// A long value followed by a shorter one; reading back only "短" shows that the longer
		// value's tail was not left behind in the fallback store.
		p.putString(c, "fallback", "短");
		assertEquals("短", p.getString(c, "fallback", "d"));
		p.putInt(c, "count", 12345);
		// The same check for ints: 12345 replaced by 7 must read back as exactly 7.
		p.putInt(c, "count", 7);
		assertEquals(7, p.getInteger(c, "count", 0));
	}

	/** Settings as an app without the right to write them sees: writes throw, nothing is found. */
	@Implements(Settings.System.class)
	public static class SettingsWithoutWriteRight {
		/**
		 * Fails as a write does when the app lacks the WRITE_SETTINGS permission.
		 */
		@Implementation
		protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int userHandle) {
			throw new SecurityException("android.permission.WRITE_SETTINGS");
		}

		/**
		 * Returns null, so any value read back can only come from the fallback.
		 */
		@Implementation
		protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
			return null;
		}
	}

	@Test
	public void connectStatusSendsCodeZeroAndTheStatus() {
		// The status set here is what the reply's data field carries, expected as 1.
		TCMPushIO.getInstance().channelStatus = TCMPushIO.STATUS_CONNECTED;
		Bundle[] got = new Bundle[1];
		ConnectStatusAction action = new ConnectStatusAction();
		// With a null Handler, ResultReceiver.send calls onReceiveResult directly on the sending
		// thread, so got[0] is filled before process returns.
		action.process(action.parser("status"), new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle data) {
				got[0] = data;
			}
		});
		assertEquals("{\"code\":0,\"data\":1}", got[0].getString("data"));
	}

	@Test
	public void collectorThreadCollectsItsThreeValuesOnItsOwnThread() throws Exception {
		Collector collector = new Collector();
		// The constructor is reached by reflection and made accessible with setAccessible.
		Class<?> type = Class.forName("com.alipay.apmobilesecuritysdk.worker.CollectorThread");
		java.lang.reflect.Constructor<?> make = type.getDeclaredConstructor(Collector.class, String.class, String.class, String.class);
		make.setAccessible(true);
		Thread t = (Thread) make.newInstance(collector, "imei", "tid", "utdid");
		t.start();
		// Waits at most 5 seconds, so a thread that never ends fails the assertions instead of
		// hanging the test.
		t.join(5000);
		assertEquals("[imei,tid,utdid]", collector.collected.toString());
		// The collector must have been filled by the started thread itself, not by the test
		// thread.
		assertTrue(collector.collectedOn == t);
		assertNotSame(Thread.currentThread(), collector.collectedOn);
	}
}
