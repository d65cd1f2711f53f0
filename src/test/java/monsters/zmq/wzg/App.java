/*
 * Helpers that tests call to start a backend on a free port and point Deploy's hosts at it. They
 * also launch MainActivity and follow it to IndexActivity, open further activities, and sign in.
 * Each step idles or polls the main looper, so work posted there is finished before the helper
 * returns.
 */
package monsters.zmq.wzg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;

import java.net.ServerSocket;

import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.MainActivity;
import monsters.zmq.wzg.method.Deploy;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import wzg.backend.Backend;

/** Starts the app as Android does, against the backend replacement on a free port. */
public class App {
	/**
	 * Port 0 picks a free port; images are then served from the same host under "img".
	 */
	public static Backend backend() throws Exception {
		Backend backend = Backend.start(0);
		String host = hosts(backend);
		Deploy.deploy.put("imgPath", host + "img");
		return backend;
	}

	/** Points the host and the standby at the backend, or at a closed port when it is null. */
	public static String hosts(Backend backend) throws Exception {
		String host;
		if (backend != null)
			host = "http://localhost:" + backend.getPort() + "/";
		else
			try (ServerSocket s = new ServerSocket(0)) {
				host = "http://localhost:" + s.getLocalPort() + "/";
			}
		// Both the host and the standby get the same address, so a fallback to the standby reaches
		// the same place.
		Deploy.deploy.put("LoadeHost", host);
		Deploy.deploy.put("LoadeHostStandby", host);
		return host;
	}

	public static IndexActivity start() throws Exception {
		// setup runs the create, start and resume steps; MainActivity must then start
		// IndexActivity, which is asserted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = next(main);
		assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().visible().get();
		Await.idle();
		return index;
	}

	public static Intent next(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		// The lambda stores the started Intent as it polls, so it can be returned once it is not
		// null.
		Await.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().visible().get();
		Await.idle();
		return a;
	}

	/** Signs in through the Taobao sign-in stand-in's dialog. */
	public static void signIn(Activity activity) throws Exception {
		boolean[] in = new boolean[1];
		AlibabaSDK.getService(LoginService.class).showLogin(activity, new LoginCallback() {
			public void onSuccess(Session session) {
				in[0] = true;
			}

			public void onFailure(int code, String msg) {
			}
		});
		// Presses the positive button of the newest alert dialog, which is the sign-in dialog just
		// shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> in[0]);
	}
}
