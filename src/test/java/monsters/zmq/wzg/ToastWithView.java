package monsters.zmq.wzg;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** A text toast has its view, as it has for the app's targetSdkVersion 22 (Robolectric's own toasts have none). */
@Implements(Toast.class)
public class ToastWithView extends ShadowToast {
	/**
	 * setText comes after setView so ShadowToast records the text for getTextOfLatestToast and
	 * showedToast, while the view holds the same text.
	 */
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		LinearLayout layout = new LinearLayout(context);
		TextView view = new TextView(context);
		view.setText(text);
		layout.addView(view);
		toast.setView(layout);
		toast.setText(text);
		return toast;
	}
}
