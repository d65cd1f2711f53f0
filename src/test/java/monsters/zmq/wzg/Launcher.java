/*
 * Starts the backend on a fixed port and runs the app's first screens in Robolectric, checking
 * nothing. It waits a set time while idling the main looper, prints the text of every visible text
 * view, and saves the screen as a PNG. With native graphics mode, drawing the decor view into a
 * bitmap renders real pixels.
 */
package monsters.zmq.wzg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import monsters.zmq.wzg.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import wzg.backend.Backend;

/**
 * Starts the backend replacement and the app in Robolectric, its host here (README: the start command); checks nothing.
 * Prints the texts of the home screen and writes it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		// The port comes from the wzg.backend.port property, 8090 by default.
		Backend backend = Backend.start(Integer.getInteger("wzg.backend.port", 8090));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent[] next = new Intent[1];
		Await.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		// Opens whichever activity MainActivity started, using the class named in its Intent.
		Activity home = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
				.asSubclass(Activity.class), next[0]).setup().visible().get();
		// A fixed wait, wzg.wait milliseconds (3000 by default), idling the looper every 50 ms
		// instead of waiting on a condition.
		long end = System.currentTimeMillis() + Long.getLong("wzg.wait", 3000);
		while (System.currentTimeMillis() < end) {
			Await.idle();
			Thread.sleep(50);
		}
		View root = home.getWindow().getDecorView();
		System.out.println("== " + home.getClass().getSimpleName());
		print(root);
		// The bitmap takes the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist there.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== target/home.png");
		backend.stop();
	}

	/**
	 * Walks the view tree depth-first. An invisible or gone view is skipped together with all its
	 * children, and empty texts are not printed.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
