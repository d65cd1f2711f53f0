/*
 * Tests comments with replies and pictures, and the full-size picture popup, against the backend
 * that BackendRunning provides. pickPicture walks the gallery pick flow: it opens the add-media
 * popup, catches the Intent started for a result, writes a picture where that Intent asks, and
 * then sends RESULT_OK back. attachPicture waits until the screen has taken the picture in.
 * TrialTest also uses attachPicture for trial applications.
 */
package monsters.zmq.wzg.content;

import static monsters.zmq.wzg.content.ContentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.FileOutputStream;

import monsters.zmq.wzg.App;
import monsters.zmq.wzg.Await;
import monsters.zmq.wzg.BackendRunning;
import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.DiscussActivity;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.ListTrialApplyActivity;
import monsters.zmq.wzg.activity.ShowDpaActivity;
import monsters.zmq.wzg.view.DiscussView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Comments with pictures and replies, and pictures shown full size. */
@RunWith(RobolectricTestRunner.class)
public class DiscussTest extends BackendRunning {
	/** Picks a picture from the gallery through AddMediaPopupWindow. */
	public static void pickPicture(Activity a) throws Exception {
		a.findViewById(R.id.addMedia).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.getFileImgButton).performClick();
		// The pick is started for a result, so it is read from the activity shadow's queue of
		// activities started for result, not from its plain started activities.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		android.net.Uri out = pick.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The 40 by 40 blue JPEG is written to the EXTRA_OUTPUT path before the result is
		// delivered, since the result carries no data Intent and the picture is only found at that
		// path.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
	}

	public static void attachPicture(Activity a) throws Exception {
		android.graphics.drawable.Drawable before = a.findViewById(R.id.addMedia).getBackground();
		pickPicture(a);
		// The add-media button's background changes once the picture has been taken in, so it is
		// compared by reference with the drawable held before the pick.
		Await.until(() -> a.findViewById(R.id.addMedia).getBackground() != before);
	}

	@Test
	public void commentsPageWithRepliesAndPostTextPictureAndReply() throws Exception {
		IndexActivity index = App.start();
		App.signIn(index);
		DiscussActivity d = App.open(DiscussActivity.class, new Intent().putExtra("discusKey", "dap_1"));
		ListView list = (ListView) d.findViewById(R.id.listView);
		// Comment thread dap_1 starts with one comment holding one reply.
		Await.until(() -> list.getAdapter().getCount() == 1);
		DiscussView first = (DiscussView) list.getAdapter().getView(0, null, list);
		assertEquals("这套好看！", text(first, R.id.details));
		ViewGroup replies = (ViewGroup) first.findViewById(R.id.discuss);
		assertEquals(1, replies.getChildCount());
		assertEquals("同问链接", text(replies.getChildAt(0), R.id.details));
		ContentTest.scrollToEnd(list);
		// With only one page, a scroll to the end gives "没有更多内容了。", and after a refresh the same
		// scroll gives it again.
		Await.until(() -> ShadowToast.showedToast("没有更多内容了。"));
		ShadowToast.reset();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) d.findViewById(R.id.swipe_container);
		ContentTest.pullDown(swipe);
		Await.until(() -> !swipe.isRefreshing());
		ContentTest.scrollToEnd(list);
		Await.until(() -> ShadowToast.showedToast("没有更多内容了。"));

		EditText box = (EditText) d.findViewById(R.id.discuss_content);
		d.findViewById(R.id.submit).performClick();
		// Submitting an empty box only toasts "说点什么吧".
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		box.setText("我也想要");
		d.findViewById(R.id.submit).performClick();
		Await.until(() -> list.getAdapter().getCount() == 2);
		// A new comment appears at position 0, and the box is emptied afterwards.
		assertEquals("我也想要", text(list.getAdapter().getView(0, null, list), R.id.details));
		assertEquals("", box.getText().toString());

		// A comment with only a picture shows one media child.
		attachPicture(d);
		d.findViewById(R.id.submit).performClick();
		Await.until(() -> list.getAdapter().getCount() == 3);
		ViewGroup media = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.media);
		assertEquals(1, media.getChildCount());

		first.performClick();
		assertEquals("回复 小美:", box.getHint().toString());
		box.requestFocus();
		// Delete pressed in the empty box drops the reply target, and the hint goes back to
		// "发表评论".
		d.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("发表评论", box.getHint().toString());
		replies.getChildAt(0).performClick();
		assertEquals("回复 阿紫:", box.getHint().toString());
		box.setText("在这里");
		d.findViewById(R.id.submit).performClick();
		// The reply belongs to the first comment, which is now at position 2 because two new
		// comments are above it; it then holds two replies.
		Await.until(() -> list.getAdapter().getCount() == 3
				&& ((ViewGroup) list.getAdapter().getView(2, null, list).findViewById(R.id.discuss)).getChildCount() == 2);
		// One row view is reused for several positions to check that the media and reply
		// containers are rebuilt for each row and not added to.
		View reused = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, reused, list);
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.media)).getChildCount());
		list.getAdapter().getView(2, reused, list);
		list.getAdapter().getView(2, reused, list);
		// Binding position 2 twice still leaves two replies, not four.
		assertEquals(2, ((ViewGroup) reused.findViewById(R.id.discuss)).getChildCount());
		list.getAdapter().getView(1, reused, list);
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.discuss)).getChildCount());

		ShowDpaActivity dap = App.open(ShowDpaActivity.class, new Intent().putExtra("dapId", 1));
		// The count of 5 on the detail screen equals the comment and reply found at the start plus
		// the two comments and the one reply posted above.
		Await.until(() -> "5".equals(text(dap, R.id.discuss)));
	}

	@Test
	public void commentAndApplicationPicturesOpenFullSize() throws Exception {
		IndexActivity index = App.start();
		App.signIn(index);
		DiscussActivity d = App.open(DiscussActivity.class, new Intent().putExtra("discusKey", "trial_1"));
		attachPicture(d);
		d.findViewById(R.id.submit).performClick();
		ListView list = (ListView) d.findViewById(R.id.listView);
		Await.until(() -> list.getAdapter().getCount() == 1);
		ViewGroup media = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.media);
		// Clicking a comment picture opens a popup whose image is loaded later, so the test waits
		// for a drawable.
		media.getChildAt(0).performClick();
		PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ImageView img = (ImageView) full.getContentView().findViewById(R.id.img);
		Await.until(() -> img.getDrawable() != null);

		ListTrialApplyActivity applies = App.open(ListTrialApplyActivity.class, new Intent().putExtra("trialId", 3));
		ListView l = (ListView) applies.findViewById(R.id.trialApplyList);
		Await.until(() -> l.getAdapter().getCount() == 2);
		ViewGroup pictures = (ViewGroup) l.getAdapter().getView(1, null, l).findViewById(R.id.media);
		pictures.getChildAt(0).performClick();
		PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A picture in the application list opens a new popup, separate from the comment one, and
		// it is showing.
		assertTrue(second != full && second.isShowing());
		ImageView big = (ImageView) second.getContentView().findViewById(R.id.img);
		Await.until(() -> big.getDrawable() != null);
		assertNotNull(big.getDrawable());
	}
}
