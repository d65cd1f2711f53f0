/*
 * Robolectric tests that drive the home screen, IndexActivity, from a fresh start. Each test gets
 * the activity from App.start, acts through clicks, key events or listeners, and waits with
 * Await.idle or Await.until for queued or background work. It then checks one of three things:
 * which fragment sideMenuLayout.nowShow holds, which toast text appeared, or the Intent the
 * activity started, read back through App.next. The helpers back and menuItem wrap gestures that
 * take several steps: a full back-key press and a choice from the title bar popup.
 */
package monsters.zmq.wzg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.mobileim.YWChatActivity;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.webview.BaseWebViewActivity;

import monsters.zmq.wzg.App;
import monsters.zmq.wzg.Await;
import monsters.zmq.wzg.R;
import monsters.zmq.wzg.application.MyApplication;
import monsters.zmq.wzg.method.Deploy;
import monsters.zmq.wzg.method.MethodUtil;
import monsters.zmq.wzg.method.ShowTaobaoPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	public static IndexActivity start() throws Exception {
		return App.start();
	}

	/**
	 * Returns the next Intent the given activity started, as App.next reports it; tests call it
	 * right after a click to read the target class and extras.
	 */
	private static Intent next(android.app.Activity a) throws Exception {
		return App.next(a);
	}

	@Test
	public void startOpensTheHomeWithTheMenuAndLogsInTheImWithAKeptSession() throws Exception {
		IndexActivity index = start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.mIMKit.getIMCore());
		// The image cache folder is expected under the external cache directory when one exists,
		// and under the internal cache directory otherwise.
		assertTrue(new java.io.File(app.getExternalCacheDir() == null ? app.getCacheDir() : app.getExternalCacheDir(), "imgCache").isDirectory());
		assertEquals(6, ((ListView) index.findViewById(R.id.menubut_list)).getAdapter().getCount());
		assertSame(index.indexFr, index.sideMenuLayout.nowShow);
		// Before any account session exists, the IM kit has been set up but is not logged in.
		assertFalse(app.mIMKit.getLoginService().loggedIn);

		// A one-element array lets the anonymous callback set a flag that the lambda passed to
		// Await.until can still read, since both capture the same final reference.
		boolean[] in = new boolean[1];
		AlibabaSDK.getService(OpenAccountService.class).tokenLogin(index, "kept", new com.alibaba.sdk.android.openaccount.callback.LoginCallback() {
			public void onSuccess(com.alibaba.sdk.android.openaccount.model.OpenAccountSession s) {
				in[0] = true;
			}

			public void onFailure(int code, String msg) {
			}
		});
		// onFailure does nothing, so the flag only turns true through onSuccess.
		Await.until(() -> in[0]);
		// Starting again with the kept token session is what should log the IM in and raise the
		// toast "IM登录成功".
		start();
		Await.until(() -> ShadowToast.showedToast("IM登录成功"));
		assertTrue(app.mIMKit.getLoginService().loggedIn);
	}

	@Test
	public void menuShowsEachPageHighlightedAndOpensJuAndTmall() throws Exception {
		IndexActivity index = start();
		ListView menu = (ListView) index.findViewById(R.id.menubut_list);
		// Each row pairs a menu position with the name of the public IndexActivity field that
		// should be shown after clicking it; the field is read by reflection below.
		Object[][] pages = { { IndexActivity.dapFragment_num, "dapFr" }, { IndexActivity.trialFragment_num, "trialFr" },
				{ IndexActivity.userFragment_num, "userFr" }, { IndexActivity.indexFragment_num, "indexFr" } };
		for (Object[] page : pages) {
			int n = (Integer) page[0];
			menu.performItemClick(null, n, n);
			// Lets the fragment switch queued by the click run before nowShow is compared.
			Await.idle();
			assertSame(IndexActivity.class.getField((String) page[1]).get(index), index.sideMenuLayout.nowShow);
			// Building the row afresh for position n reads the background the adapter gives it
			// now; the current page's row must carry the menu_ba_selected colour.
			int color = ((ColorDrawable) menu.getAdapter().getView(n, null, menu).getBackground()).getColor();
			assertEquals(index.getResources().getColor(R.color.menu_ba_selected), color);
		}
		// The Ju and Tmall rows do not swap fragments; each starts a web page activity whose url
		// extra comes from Deploy.
		menu.performItemClick(null, IndexActivity.juFragment_num, 0);
		Intent ju = next(index);
		assertEquals(BaseWebViewActivity.class.getName(), ju.getComponent().getClassName());
		assertEquals(Deploy.get("juUrl"), ju.getStringExtra("url"));
		menu.performItemClick(null, IndexActivity.tmallFragment_num, 0);
		assertEquals(Deploy.get("tmallUrl"), next(index).getStringExtra("url"));
	}

	/**
	 * Sends both the down and the up event of one press, then runs pending work so the screen
	 * state can be checked.
	 */
	private static void back(IndexActivity index) {
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Await.idle();
	}

	@Test
	public void backKeyGoesHomeThenOpensTheMenuThenAsksThenLeaves() throws Exception {
		IndexActivity index = start();
		index.replace(IndexActivity.trialFragment_num);
		Await.idle();
		back(index);
		assertSame(index.indexFr, index.sideMenuLayout.nowShow);
		assertFalse(index.sideMenuLayout.menuIsShow);
		back(index);
		assertTrue(index.sideMenuLayout.menuIsShow);
		back(index);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
		back(index);
		assertTrue(index.isFinishing());
	}

	@Test
	public void searchBoxNeedsAKeywordAndOpensTheSearch() throws Exception {
		IndexActivity index = start();
		EditText box = (EditText) index.findViewById(R.id.chaxun_edittext);
		Button chaxun = (Button) index.findViewById(R.id.chaxun);
		chaxun.performClick();
		assertEquals("请输入关键字，再搜索。", ShadowToast.getTextOfLatestToast());
		// With an empty keyword the click only toasts and starts no activity.
		assertNull(shadowOf(index).getNextStartedActivity());
		box.setText("连衣裙");
		chaxun.performClick();
		Intent search = next(index);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("连衣裙", search.getStringExtra("chaxuntext"));
		// After a search starts, the box is emptied.
		assertEquals("", box.getText().toString());
	}

	/**
	 * Opens the title bar popup through user_more, takes the latest popup window from the
	 * application shadow, builds the row for position and clicks it. The popup must be dismissed
	 * by the choice, and the Intent started is returned. Each call opens the popup again, so
	 * positions always refer to the same row order.
	 */
	private static Intent menuItem(IndexActivity index, int position) throws Exception {
		index.findViewById(R.id.user_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, position);
		assertFalse(popup.isShowing());
		return next(index);
	}

	/**
	 * Popup rows 0 to 4 give, in order: home with the Fragment extra, the cart URL, the user page
	 * in IndexActivity, a chat with a named contact, and the conversation screen with no contact.
	 */
	@Test
	public void titleBarMenuOpensHomeUserCentreCartAndTheImScreens() throws Exception {
		IndexActivity index = start();
		Intent home = menuItem(index, 0);
		assertEquals(IndexActivity.indexFragment_num, home.getIntExtra("Fragment", -1));
		assertEquals(ShowTaobaoPage.CART_URL, menuItem(index, 1).getStringExtra("url"));
		Intent user = menuItem(index, 2);
		assertEquals(IndexActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(IndexActivity.userFragment_num, user.getIntExtra("Fragment", -1));
		Intent chat = menuItem(index, 3);
		assertEquals(YWChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("示例商城客服", chat.getStringExtra("contact"));
		Intent conversations = menuItem(index, 4);
		assertNull(conversations.getStringExtra("contact"));
		assertEquals(YWChatActivity.class.getName(), conversations.getComponent().getClassName());
	}

	@Test
	public void posterEventsOpenAnOutfitAPageOrAFragment() throws Exception {
		IndexActivity index = start();
		// Event strings take the form "kind!_!argument"; here a dap event with id 3 opens
		// ShowDpaActivity carrying dapId 3, and null is passed as the clicked view.
		MethodUtil.getOnClickListener("dap!_!3", index).onClick(null);
		Intent dap = next(index);
		assertEquals(ShowDpaActivity.class.getName(), dap.getComponent().getClassName());
		assertEquals(3, dap.getIntExtra("dapId", 0));
		MethodUtil.getOnClickListener("taoPage!_!https://s.taobao.com/", index).onClick(null);
		assertEquals("https://s.taobao.com/", next(index).getStringExtra("url"));
		// A fragment event switches the page in place instead of starting an activity, so it is
		// checked through nowShow after idling.
		MethodUtil.getOnClickListener("fragment!_!trial", index).onClick(null);
		Await.idle();
		assertSame(index.trialFr, index.sideMenuLayout.nowShow);
		MethodUtil.getOnClickListener("video!_!1", index).onClick(null);
		Await.idle();
		// A video event starts no activity.
		assertNull(shadowOf(index).getNextStartedActivity());
	}
}
