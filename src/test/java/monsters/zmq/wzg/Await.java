package monsters.zmq.wzg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Waits for background work that posts back to the main looper. */
public class Await {
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void until(Callable<Boolean> done) throws Exception {
		// Gives up after 15 s with an AssertionError.
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			// Runs callbacks posted to the main looper; conditions that depend on them would never
			// become true otherwise.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Runs whatever was posted after the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until each request that showed a progress dialog (ToastUtil.getProgressDialog) is answered. */
	public static void loaded() throws Exception {
		// Passes at once when no dialog was ever shown.
		until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}
}
