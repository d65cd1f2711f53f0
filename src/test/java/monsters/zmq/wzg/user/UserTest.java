/*
 * Drives the user centre through the app's own screens and LoadNetContent calls. It covers
 * sign-in, daily check-in rewards, profile edits, cash and points exchange, withdrawal,
 * collections, rebate orders, money and points records, and the cart, orders and logout entries.
 * Most tests begin with userCentre, open an activity with App.open and wait with Await on visible
 * text, toasts or adapter counts. Day-based rules are tested by moving backend.clockOffset
 * forward. App.hosts(null) makes requests fail until App.hosts(backend) restores them, as the
 * failure toasts show.
 */
package monsters.zmq.wzg.user;

import static monsters.zmq.wzg.content.ContentTest.scrollToEnd;
import static monsters.zmq.wzg.content.ContentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;

import monsters.zmq.wzg.App;
import monsters.zmq.wzg.Await;
import monsters.zmq.wzg.BackendRunning;
import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.ExchangeActivity;
import monsters.zmq.wzg.activity.ExtractCashActivity;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.user.UserBaichuanTradeslistAction;
import monsters.zmq.wzg.activity.user.UserCollectionActivity;
import monsters.zmq.wzg.activity.user.UserExtractDetailActivity;
import monsters.zmq.wzg.activity.user.UserIntegralDetailActivity;
import monsters.zmq.wzg.activity.user.UserMoneyDetailActivity;
import monsters.zmq.wzg.activity.user.UserSetDataActivity;
import monsters.zmq.wzg.content.ContentTest;
import monsters.zmq.wzg.content.DiscussTest;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.UserUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserTest extends BackendRunning {
	/**
	 * Signs in, shows the user fragment and waits for the nickname line's prefix, so a test starts
	 * with the user loaded: 20.00 yuan and 100 points, as the later checks show.
	 */
	private static IndexActivity userCentre() throws Exception {
		IndexActivity index = App.start();
		App.signIn(index);
		index.replace(IndexActivity.userFragment_num);
		Await.idle();
		Await.until(() -> text(index, R.id.user_nick).startsWith("用户："));
		return index;
	}

	/**
	 * Turns a callback request into a blocking call returning the reply JSON. A failure leaves the
	 * slot null, so only a successful reply ends the wait normally.
	 */
	private static JSONObject call(java.util.function.Consumer<LoadNetContent.LoadCallback> request) throws Exception {
		JSONObject[] got = new JSONObject[1];
		request.accept(new LoadNetContent.LoadCallback() {
			public void successful(JSONObject json) {
				got[0] = json;
			}

			public void failure(String message) {
			}
		});
		Await.until(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void signingInAsksTheStandInThenShowsTheUserAndLogsInOpenAccountAndIm() throws Exception {
		IndexActivity index = App.start();
		index.replace(IndexActivity.userFragment_num);
		Await.idle();
		// Before any dialog exists the latest dialog is null, so both conditions are needed.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Await.idle();
		// Declining the authorization shows the cancel toast and sends the menu back to the index
		// fragment.
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		assertSame(index.indexFr, index.sideMenuLayout.nowShow);

		index.replace(IndexActivity.userFragment_num);
		Await.idle();
		// A dialog from the first round already exists, so isShowing is what tells the new one
		// apart.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> "用户：淘宝体验用户".equals(text(index, R.id.user_nick)));
		assertEquals("金额：20.00元", text(index, R.id.user_money));
		assertEquals("积分：100个", text(index, R.id.user_integral));
		// After accepting, the nickname, 20.00 yuan and 100 points load, then the IM login toast
		// appears.
		Await.until(() -> ShadowToast.showedToast("IM登录成功"));
		assertTrue(AlibabaSDK.getService(OpenAccountService.class).getSession().isLogin());
		// The OpenAccount user id embeds the signed-in uid 2088000001.
		assertEquals("oa_wzg_2088000001", AlibabaSDK.getService(OpenAccountService.class).getSession().getUserId());
	}

	@Test
	public void userCentreDrawsItsButtonsWithTheirIcons() throws Exception {
		View centre = userCentre().userFr.getView();
		// createBitmap rejects zero sizes, so this also needs the view laid out; the test passes
		// if drawing every button and icon throws nothing.
		centre.draw(new Canvas(Bitmap.createBitmap(centre.getWidth(), centre.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void dailySignInGivesFiveYuanFirstThenGrowingPointsOnceADay() throws Exception {
		IndexActivity index = userCentre();
		// The first check-in offers 5 yuan instead of points.
		Await.until(() -> "首次签到可领5元".equals(text(index, R.id.message_list)));
		index.findViewById(R.id.signIn).performClick();
		Await.until(() -> "已领1天。明天可领10个。".equals(text(index, R.id.message_list)));
		// The first check-in adds 5 yuan: 20.00 becomes 25.00, and the popup also fills a six-item
		// list.
		assertEquals("金额：25.00元", text(index, R.id.user_money));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("首次签到成功，获得5元现金", text(popup.getContentView(), R.id.signInmsg));
		ListView recommended = (ListView) popup.getContentView().findViewById(R.id.mygridview);
		Await.until(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 6);

		index.findViewById(R.id.signIn).performClick();
		// A second click on the same day only reports that today is already done.
		Await.until(() -> "今天已经签到过了".equals(text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.signInmsg)));
		// Each following day's reward grows by 5 and stops at 30.
		int[] expected = { 10, 15, 20, 25, 30, 30 };
		for (int day = 1; day <= expected.length; day++) {
			// Each loop moves the backend clock to the next whole day after the first check-in,
			// keeping the streak unbroken.
			backend.clockOffset = day * 24 * 3600 * 1000L;
			index.userFr.refresh();
			// reward and days are copied into locals because the lambdas need effectively final
			// values.
			int reward = expected[day - 1];
			Await.until(() -> ("今日可领" + reward + "积分。").equals(text(index, R.id.message_list)));
			index.findViewById(R.id.signIn).performClick();
			int days = day + 1;
			Await.until(() -> text(index, R.id.message_list).startsWith("已领" + days + "天。"));
		}
		// 100 starting points plus 10+15+20+25+30+30 = 230.
		assertEquals("积分：230个", text(index, R.id.user_integral));
		// The clock stood at day 6; two more days skip day 7, which breaks the streak, so the
		// reward falls back to 5.
		backend.clockOffset += 2 * 24 * 3600 * 1000L;
		index.userFr.refresh();
		Await.until(() -> "今日可领5积分。".equals(text(index, R.id.message_list)));
	}

	@Test
	public void settingsSaveANewNameOnlyAndUploadTheAvatar() throws Exception {
		userCentre();
		UserSetDataActivity set = App.open(UserSetDataActivity.class, new Intent());
		Await.until(() -> "用户：淘宝体验用户".equals(text(set, R.id.user_nick)));
		EditText name = (EditText) set.findViewById(R.id.setName);
		name.setText("小");
		set.findViewById(R.id.submit).performClick();
		// One character is rejected by the length check.
		assertEquals("名称必须大于2个字符", ShadowToast.getTextOfLatestToast());
		name.setText("淘宝体验用户");
		set.findViewById(R.id.submit).performClick();
		// The sleep and idle let any reply arrive; the latest toast is still the length message,
		// so resubmitting the unchanged name shows no success toast.
		Thread.sleep(300);
		Await.idle();
		assertEquals("名称必须大于2个字符", ShadowToast.getTextOfLatestToast());
		name.setText("新 昵称");
		set.findViewById(R.id.submit).performClick();
		// The space is dropped from the saved nickname.
		Await.until(() -> "用户：新昵称".equals(text(set, R.id.user_nick)));
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());

		DiscussTest.pickPicture(set);
		Await.until(() -> ShadowToast.showedToast("头像修改成功"));
		JSONObject user = call(cb -> UserUtil.overloadingUser(null, set, cb));
		// The avatar URL the user reload returns contains the uid followed by a number.
		assertTrue(user.getString("avatar").matches("http://localhost:\\d+/img/app/comment/2088000001/\\d+"));
	}

	@Test
	public void exchangeBothWaysWithHintsAndBalanceChecks() throws Exception {
		userCentre();
		ExchangeActivity e = App.open(ExchangeActivity.class, new Intent());
		Await.until(() -> "金额：20.00元".equals(text(e, R.id.user_money)));
		e.findViewById(R.id.m2i).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.meNum)).setText("3");
		// The hint updates as the amount is typed: 3 yuan buys 3000 points, 1000 points per yuan.
		assertEquals("您将消耗3元现金，并获取3000积分", text(dialog.getWindow().getDecorView(), R.id.hint));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> "积分：3100个".equals(text(e, R.id.user_integral)));
		assertEquals("金额：17.00元", text(e, R.id.user_money));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

		e.findViewById(R.id.i2m).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.meNum)).setText("2");
		// Going back costs 1200 points per yuan: 2 yuan take 2400 of 3100 points, leaving 700, and
		// cash rises from 17 to 19.
		assertEquals("您将消耗2400积分，并获取2元现金", text(dialog.getWindow().getDecorView(), R.id.hint));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> "积分：700个".equals(text(e, R.id.user_integral)));
		assertEquals("金额：19.00元", text(e, R.id.user_money));

		// With 19 yuan, 20 is too much cash; with 700 points, 1 yuan's 1200 points is too much.
		for (Object[] c : new Object[][] { { R.id.m2i, "20", "您的现金余额不够兑换" }, { R.id.i2m, "1", "您的积分余额不够兑换" } }) {
			e.findViewById((Integer) c[0]).performClick();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.meNum)).setText((String) c[1]);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Await.idle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		e.findViewById(R.id.m2i).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.meNum)).setText("1");
		((EditText) dialog.findViewById(R.id.meNum)).setText("");
		// Typing 1 then clearing leaves an empty amount, rejected as an invalid quantity with the
		// balance unchanged.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> "兑换数量不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("金额：19.00元", text(e, R.id.user_money));
		// The server checks balances itself too, returning its own message when the screen checks
		// are bypassed.
		assertEquals("现金余额不足，兑换失败", call(cb -> LoadNetContent.exchange(20, "m2i", null, cb)).getString("message"));
		assertEquals("积分余额不足，兑换失败", call(cb -> LoadNetContent.exchange(1, "i2m", null, cb)).getString("message"));
	}

	@Test
	public void withdrawalChecksEachFieldThenTakesTheMoney() throws Exception {
		userCentre();
		ExtractCashActivity x = App.open(ExtractCashActivity.class, new Intent());
		EditText cash = (EditText) x.findViewById(R.id.cash_edit), alipay = (EditText) x.findViewById(R.id.alipay_edit),
				phone = (EditText) x.findViewById(R.id.phoneNum_edit), name = (EditText) x.findViewById(R.id.nameReal_edit);
		// The amount field is filled with 10 once loaded.
		Await.until(() -> "10".equals(cash.getText().toString()));
		// Each case leaves exactly one field bad: empty amount, phone, name or account, an amount
		// of 9 below the 10 minimum, 11 rejected as too large, a ten-digit phone, or an account
		// with no @.
		Object[][] cases = { { "", "13800138000", "张三", "a@b.com", "提现金额为空，请重新输入。" },
				{ "10", "", "张三", "a@b.com", "电话号码为空，请重新输入。" }, { "10", "13800138000", "", "a@b.com", "姓名为空，请重新输入。" },
				{ "10", "13800138000", "张三", "", "支付宝信息为空，请重新输入。" }, { "9", "13800138000", "张三", "a@b.com", "至少需要10元才可以提现" },
				{ "11", "13800138000", "张三", "a@b.com", "输入金额过大，请重新输入。" }, { "10", "2380013800", "张三", "a@b.com", "输入手机号码格式不对，请重新输入。" },
				{ "10", "13800138000", "张三", "ab.com", "输入支付宝格式不对，请重新输入。" } };
		for (Object[] c : cases) {
			cash.setText((String) c[0]);
			phone.setText((String) c[1]);
			name.setText((String) c[2]);
			alipay.setText((String) c[3]);
			x.findViewById(R.id.post).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// The last case left phone and name valid, so only the amount and the account are reset.
		cash.setText("10");
		alipay.setText("zhangsan@example.com");
		x.findViewById(R.id.post).performClick();
		Await.until(() -> "金额：10.00元".equals(text(x, R.id.user_money)));
		// The withdrawal takes 10 of the 20 yuan and the popup names the amount.
		assertTrue(text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.signInmsg).contains("10元"));

		ExtractCashActivity again = App.open(ExtractCashActivity.class, new Intent());
		EditText lockedName = (EditText) again.findViewById(R.id.nameReal_edit);
		Await.until(() -> "张三".equals(lockedName.getText().toString()));
		// After one withdrawal the saved name comes back with InputType.TYPE_NULL, locking it, and
		// the account is prefilled.
		assertEquals(InputType.TYPE_NULL, lockedName.getInputType());
		assertEquals("zhangsan@example.com", ((EditText) again.findViewById(R.id.alipay_edit)).getText().toString());
		UserExtractDetailActivity records = App.open(UserExtractDetailActivity.class, new Intent());
		ListView l = (ListView) records.findViewById(R.id.usergroup_list);
		// Item 1 of the two records shows the pending finance state.
		Await.until(() -> l.getAdapter().getCount() == 2);
		assertTrue(text(l.getAdapter().getView(1, null, l), R.id.message).contains("等待财务处理"));
	}

	@Test
	public void collectionsByStyle() throws Exception {
		IndexActivity index = userCentre();
		for (int dap : new int[] { 1, 2, 4 })
			call(cb -> LoadNetContent.collectDap(dap, true, null, cb));
		UserCollectionActivity c = App.open(UserCollectionActivity.class, new Intent());
		ListView list = (ListView) c.findViewById(R.id.usergroup_list);
		android.widget.LinearLayout keys = (android.widget.LinearLayout) c.findViewById(R.id.nowKey);
		// Three collected items plus four style keys must load before the keys are clicked.
		Await.until(() -> list.getAdapter().getCount() == 3 && keys.getChildCount() == 4);
		keys.getChildAt(3).performClick();
		Await.until(() -> list.getAdapter().getCount() == 1);
		// The fourth key narrows the list to one item, the one titled 搭配2.
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.title).startsWith("搭配2"));
		keys.getChildAt(2).performClick();
		Await.until(() -> list.getAdapter().getCount() == 2);
		keys.getChildAt(1).performClick();
		// The second key's style has no items, so the list empties with a toast.
		Await.until(() -> ShadowToast.showedToast("没有相关类型的搭配"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void rebateOrdersShowStateAmountsAndRebate() throws Exception {
		userCentre();
		UserBaichuanTradeslistAction t = App.open(UserBaichuanTradeslistAction.class, new Intent());
		ListView list = (ListView) t.findViewById(R.id.usergroup_list);
		// 25 orders load, and the first ten states come in the backend's fixed order.
		Await.until(() -> list.getAdapter().getCount() == 25);
		String[] states = { "未付款", "下单已付款", "未付款", "退款后交易关闭", "未付款", "订单确认收货,等待财务返利", "订单未付款",
				"创建订单后交易关闭", "订单异常", "返利到账" };
		for (int i = 0; i < states.length; i++)
			assertEquals(states[i], text(list.getAdapter().getView(i, null, list), R.id.trade_state));
		View first = list.getAdapter().getView(0, null, list);
		assertTrue(text(first, R.id.paidFee).startsWith("付款金额："));
		assertTrue(text(first, R.id.dealFee).startsWith("成交金额："));
		assertTrue(text(first, R.id.commission).startsWith("返点："));
		// The quantity is shown as x followed by the count.
		assertEquals("x1", text(first, R.id.num_text));
		App.hosts(null);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) t.findViewById(R.id.swipe_container);
		ContentTest.pullDown(swipe);
		// The failed refresh shows its toast and stops the spinner.
		Await.until(() -> !swipe.isRefreshing() && ShadowToast.showedToast("加载返利订单失败"));
		App.hosts(backend);
		scrollToEnd(list);
		// With hosts back, scrolling to the end reports the last page, so the 25 orders are all of
		// them.
		Await.until(() -> ShadowToast.showedToast("当前已经是最后一页。"));
	}

	@Test
	public void recordsAreGroupedByDayNewestFirstAndPage() throws Exception {
		IndexActivity index = userCentre();
		// One check-in (20 + 5 = 25 yuan) and 21 one-yuan exchanges leave 4 yuan and 22 money
		// records.
		call(cb -> LoadNetContent.usersignIn(UserUtil.getUid(), null, cb));
		for (int i = 0; i < 21; i++)
			call(cb -> LoadNetContent.exchange(1, "m2i", null, cb));
		UserMoneyDetailActivity money = App.open(UserMoneyDetailActivity.class, new Intent());
		ListView m = (ListView) money.findViewById(R.id.usergroup_list);
		// 21 rows are one date header plus 20 records, the first page.
		Await.until(() -> m.getAdapter().getCount() == 21);
		// The header holds today's date in java.sql.Date's year-month-day form and cannot be
		// selected.
		assertEquals(new java.sql.Date(System.currentTimeMillis()).toString(), ((ListAdapter) m.getAdapter()).getItem(0));
		assertFalse(m.getAdapter().isEnabled(0));
		// Newest first: the last exchange brings the total to 4 yuan.
		assertEquals("兑换积分消耗金额：-1元,当前总金额：4元。", text(m.getAdapter().getView(1, null, m), R.id.message));
		App.hosts(null);
		scrollToEnd(m);
		// A failed next-page load must not advance the page, since the retry below still gets the
		// rest.
		Await.loaded();
		App.hosts(backend);
		scrollToEnd(m);
		// The remaining two records join the same day's group: 1 header + 22 records = 23 rows,
		// the first check-in last.
		Await.until(() -> m.getAdapter().getCount() == 23);
		assertTrue(text(m.getAdapter().getView(22, null, m), R.id.message).contains("首次签到奖励获得金额：5元,当前总金额：25元"));
		UserIntegralDetailActivity points = App.open(UserIntegralDetailActivity.class, new Intent());
		ListView p = (ListView) points.findViewById(R.id.usergroup_list);
		Await.until(() -> p.getAdapter().getCount() == 21);
		// 100 points plus 21 × 1000 = 21100 on the newest row.
		assertTrue(text(p.getAdapter().getView(1, null, p), R.id.message).contains("21100"));
	}

	@Test
	public void cartOrdersLogoutAndTheMenuEntry() throws Exception {
		IndexActivity index = userCentre();
		index.findViewById(R.id.cart).performClick();
		// The cart entry opens a web activity whose url extra is the cart page.
		assertEquals("https://h5.m.taobao.com/mlapp/cart.html", App.next(index).getStringExtra("url"));
		index.findViewById(R.id.taobaoTrade).performClick();
		assertTrue(App.next(index).getStringExtra("url").contains("olist"));
		// Logout is only tested once the OpenAccount session is logged in, so there is a session
		// to end.
		Await.until(() -> AlibabaSDK.getService(OpenAccountService.class).getSession().isLogin());
		index.findViewById(R.id.outting).performClick();
		Await.until(() -> ShadowToast.showedToast("退出成功"));
		assertSame(index.indexFr, index.sideMenuLayout.nowShow);
		// Logging out clears the uid, ends the session and returns the menu to the index fragment.
		assertNull(UserUtil.getUid());
		assertFalse(AlibabaSDK.getService(OpenAccountService.class).getSession().isLogin());
		IndexActivity user = App.open(IndexActivity.class, new Intent().putExtra("Fragment", IndexActivity.userFragment_num));
		Await.idle();
		// The Fragment extra opens IndexActivity straight onto the user fragment.
		assertSame(user.userFr, user.sideMenuLayout.nowShow);
	}
}
