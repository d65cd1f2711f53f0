/*
 * Robolectric tests for the Alibaba SDK as the app uses it. Before each test the SDK is started
 * asynchronously and a fresh Activity is built; several tests call start again to show that a
 * session outlasts a new start. The tests cover service registration and a plugin's lifecycle,
 * Taobao and OpenAccount login and logout, the login screen, and OAuth per platform. They also
 * cover item and taoke pages, the trade web view, trade result parsing and the not-login degrade
 * flags. Static SDK state such as sessions, global properties and TaokeReporter.reports carries
 * over between tests.
 */
package com.alibaba.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.ui.degrade.LoginDegradeHandler;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountLifecycleAdapter;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.impl.LoginCallbackHolder;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.alibaba.sdk.android.oauth.AuthCallback;
import com.alibaba.sdk.android.oauth.WXEntryActivity;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.taoke.TaokeReporter;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.parser.TradeResultParser;
import com.alibaba.sdk.android.ui.bus.handler.HandlerContext;
import com.alibaba.sdk.android.ui.bus.handler.HandlerInfo;
import com.alibaba.sdk.android.web.trade.TradeWebViewLauncher;
import com.alibaba.sdk.android.webview.BaseWebViewActivity;
import com.alibaba.sdk.android.webview.degrade.NotLoginDegrade;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import monsters.zmq.wzg.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	/**
	 * Callback results in arrival order. start clears it, so each test sees only its own.
	 */
	private final List<String> calls = new ArrayList<String>();
	private Activity activity;

	@Before
	public void start() throws Exception {
		// The test goes on once the success callback has recorded started, and the list is then
		// cleared.
		AlibabaSDK.asyncInit(RuntimeEnvironment.getApplication(), new InitResultCallback() {
			public void onSuccess() {
				calls.add("started");
			}

			public void onFailure(int code, String msg) {
				calls.add("failed");
			}
		});
		Await.until(() -> calls.contains("started"));
		calls.clear();
		// A plain Activity, set up through its lifecycle, that the SDK calls are made from.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void startRegistersTheServicesAndAStoppedPluginUnregistersItsOwn() {
		assertNotNull(AlibabaSDK.getService(LoginService.class));
		assertNotNull(AlibabaSDK.getService(OpenAccountService.class));
		assertNotNull(AlibabaSDK.getService(OauthService.class));
		assertNotNull(AlibabaSDK.getService(GlobalItemService.class));
		assertNotNull(AlibabaSDK.getService(MediaService.class));
		// A separate AppContext checks the plugin on its own. Starting it registers
		// OpenAccountService and a SessionService for the OpenAccount scope only, and stopping it
		// removes the service again.
		AppContext app = new AppContext();
		OpenAccountLifecycleAdapter plugin = new OpenAccountLifecycleAdapter();
		plugin.start(app, new PluginContext());
		assertNotNull(app.getService(OpenAccountService.class));
		assertNotNull(app.getService(com.alibaba.sdk.android.session.SessionService.class, Collections.singletonMap("scope", "OpenAccount")));
		assertNull(app.getService(com.alibaba.sdk.android.session.SessionService.class, Collections.singletonMap("scope", "Taobao")));
		plugin.stop(app, new PluginContext());
		assertNull(app.getService(OpenAccountService.class));
	}

	@Test
	public void taobaoSignInSurvivesANewStartAndSignsOut() throws Exception {
		LoginService login = AlibabaSDK.getService(LoginService.class);
		login.showLogin(activity, new com.alibaba.sdk.android.login.callback.LoginCallback() {
			public void onSuccess(Session session) {
				calls.add("in " + session.getUser().nick);
			}

			public void onFailure(int code, String msg) {
				calls.add("cancel " + code);
			}
		});
		// Confirming the login dialog signs in; Await.idle lets the callback run before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.idle();
		assertTrue(calls.contains("in 淘宝体验用户"));
		// Starting again must keep the session logged in, with the same user ID.
		start();
		Session session = AlibabaSDK.getService(LoginService.class).getSession();
		assertTrue(session.isLogin());
		assertEquals("2088000001", session.getUserId());
		AlibabaSDK.getService(LoginService.class).logout(activity, new com.alibaba.sdk.android.login.callback.LogoutCallback() {
			public void onSuccess() {
				calls.add("out");
			}

			public void onFailure(int code, String msg) {
			}
		});
		// Checked straight after the call with no wait, so logout is expected to call onSuccess
		// before it returns.
		assertTrue(calls.contains("out"));
		assertFalse(AlibabaSDK.getService(LoginService.class).getSession().isLogin());
	}

	private LoginCallback openAccountCallback() {
		return new LoginCallback() {
			public void onSuccess(OpenAccountSession session) {
				calls.add("oa " + session.getUserId());
			}

			public void onFailure(int code, String msg) {
				calls.add("oa failed " + code);
			}
		};
	}

	@Test
	public void openAccountTokenLoginAndLogout() throws Exception {
		OpenAccountService service = AlibabaSDK.getService(OpenAccountService.class);
		// An empty token is expected to fail with SYSTEM_EXCEPTION and leave the session logged
		// out.
		service.tokenLogin(activity, "", openAccountCallback());
		Await.until(() -> calls.contains("oa failed " + ResultCode.SYSTEM_EXCEPTION.code));
		assertFalse(service.getSession().isLogin());
		// A non-empty token signs in as oa_ followed by the token, here oa_tok42, and the session
		// survives start.
		service.tokenLogin(activity, "tok42", openAccountCallback());
		Await.until(() -> calls.contains("oa oa_tok42"));
		start();
		assertTrue(AlibabaSDK.getService(OpenAccountService.class).getSession().isLogin());
		AlibabaSDK.getService(OpenAccountService.class).logout(activity, new LogoutCallback() {
			public void onSuccess() {
				calls.add("oa out");
			}

			public void onFailure(int code, String msg) {
			}
		});
		Await.until(() -> calls.contains("oa out"));
		assertFalse(AlibabaSDK.getService(OpenAccountService.class).getSession().isLogin());
	}

	@Test
	public void doubleCheckLoginFromTheLoginScreen() throws Exception {
		// The login screen reports through this static holder, so it is set before the activity is
		// built.
		LoginCallbackHolder.loginCallback = openAccountCallback();
		// With a token extra the screen logs in as oa_dc7 and finishes; without one it shows a
		// toast and stays open.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("token", "dc7")).setup().get();
		Await.until(() -> calls.contains("oa oa_dc7"));
		assertTrue(screen.isFinishing());
		LoginActivity refused = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		Await.until(() -> "token无效".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());
	}

	@Test
	public void oauthForEachPlatformAndCancel() throws Exception {
		OauthService oauth = AlibabaSDK.getService(OauthService.class);
		final List<AuthCallback> answers = new ArrayList<AuthCallback>();
		LoginCallback cb = new LoginCallback() {
			public void onSuccess(OpenAccountSession session) {
				// OAuth results arrive as sessions that are also AuthCallback objects, hence the
				// cast.
				answers.add((AuthCallback) session);
			}

			public void onFailure(int code, String msg) {
				calls.add("oauth " + code);
			}
		};
		// Platforms 4 and 3 each ask for confirmation through a dialog, and each accepted one adds
		// an answer in order.
		for (int platform : new int[] { 4, 3 }) {
			oauth.oauth(activity, platform, cb);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Await.idle();
		}
		assertEquals(4, answers.get(0).oauthPlatform);
		assertTrue(answers.get(0).openId.startsWith("qq_"));
		assertTrue(answers.get(1).openId.startsWith("sina_"));
		assertFalse(answers.get(1).accessSecret.isEmpty());
		// Platform 2 completes when WXEntryActivity starts with openid and access_token extras,
		// which become the answer's user ID and token.
		oauth.oauth(activity, 2, cb);
		Bundle wechat = new Bundle();
		wechat.putString("openid", "wx1");
		wechat.putString("access_token", "t1");
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(wechat)).setup();
		assertEquals("wx1", answers.get(2).getUserId());
		assertEquals("t1", answers.get(2).accessToken);
		oauth.oauth(activity, 4, cb);
		// Declining the dialog fails with -3, and platform 7 fails with -1 without any button
		// press.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Await.idle();
		assertTrue(calls.contains("oauth -3"));
		oauth.oauth(activity, 7, cb);
		Await.idle();
		assertTrue(calls.contains("oauth -1"));
	}

	@Test
	public void itemPagesOpenTheWebPageAndTaokeOnesReport() throws Exception {
		GlobalItemService items = AlibabaSDK.getService(GlobalItemService.class);
		TradeProcessCallback cb = new TradeProcessCallback() {
			public void onFailure(int code, String msg) {
				calls.add("item failed " + code);
			}
		};
		TaokeParams taoke = new TaokeParams();
		taoke.pid = "mm_1_2_3";
		// reports is static and grows across tests, so only the increase is checked.
		int reports = TaokeReporter.reports.size();
		// Each item page opens BaseWebViewActivity, and the source from the extra map ends up in
		// the URL query.
		items.showItemDetailByItemId(activity, cb, null, 11L, 0, Collections.singletonMap("source", "soso"));
		assertEquals("https://h5.m.taobao.com/awp/core/detail.htm?id=11&source=soso", nextPage());
		items.showItemDetailByOpenItemId(activity, cb, null, "12", 0, null);
		assertTrue(nextPage().contains("id=12&"));
		items.showTaokeItemDetailByItemId(activity, cb, null, 13L, 0, null, taoke);
		assertTrue(nextPage().contains("id=13&"));
		items.showTaokeItemDetailByOpenItemId(activity, cb, null, "14", 0, Collections.singletonMap("source", "dap_1"), taoke);
		assertTrue(nextPage().endsWith("id=14&source=dap_1"));
		// Only the two taoke calls add a report, and the last one carries the pid.
		assertEquals(reports + 2, TaokeReporter.reports.size());
		assertTrue(TaokeReporter.reports.get(reports + 1).contains("pid=mm_1_2_3"));
		// Taoke parameters without a pid, a null open id and an empty open id each fail with code
		// 14.
		items.showTaokeItemDetailByItemId(activity, cb, null, 15L, 0, null, new TaokeParams());
		items.showTaokeItemDetailByOpenItemId(activity, cb, null, null, 0, null, taoke);
		items.showItemDetailByOpenItemId(activity, cb, null, "", 0, null);
		Await.until(() -> calls.size() == 3);
		assertEquals("[item failed 14, item failed 14, item failed 14]", calls.toString());
		// An open id of this form also ends in onFailure, as a fourth entry.
		items.showItemDetailByOpenItemId(activity, cb, null, "AAx-open", 0, null);
		Await.until(() -> calls.size() == 4);
	}

	private String nextPage() throws Exception {
		Intent[] started = new Intent[1];
		// Waits for the next started activity, checks that it is the SDK's web page and returns
		// its url extra. The array lets the lambda store the intent.
		Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(BaseWebViewActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0].getStringExtra("url");
	}

	@Test
	public void tradeWebViewLauncherOpensItsUrlInTheWebPage() {
		new TradeWebViewLauncher(activity, "https://cart.taobao.com/").run();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Building the web page from the launcher's intent loads the given URL into its webView.
		BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
		assertEquals("https://cart.taobao.com/", shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void tradeResultParser() {
		// Order ID arrays become lists in the order given.
		TradeResult r = TradeResultParser.parseTradeResult("{\"paySuccessOrders\":[1,2],\"payFailedOrders\":[3]}");
		assertEquals("[1, 2]", r.paySuccessOrders.toString());
		assertEquals("[3]", r.payFailedOrders.toString());
		assertEquals(true, TradeResultParser.parseH5ConfirmPageUrl("{\"success\":true,\"confirmPageURL\":\"u\"}").success);
		com.alibaba.sdk.android.trade.model.H5ConfirmPageUrlResp failed = TradeResultParser
				.parseH5ConfirmPageUrl("{\"errorCode\":\"E1\",\"errorMsg\":\"失败\"}");
		assertFalse(failed.success);
		assertNull(failed.confirmPageURL);
		assertEquals("失败", failed.errorMsg);
	}

	@Test
	public void degradeFlagsStopTheLoginHandler() {
		LoginDegradeHandler handler = new LoginDegradeHandler(new HandlerInfo("login"));
		// With DEGRADE_NOT_LOGIN set to F and no auto flag, login is not degraded and the handler
		// goes on.
		AlibabaSDK.setGlobalProperty("DEGRADE_NOT_LOGIN", "F");
		AlibabaSDK.setGlobalProperty("AUTO_DEGRADE_NOT_LOGIN", null);
		assertFalse(NotLoginDegrade.isNotLoginDegraded());
		assertTrue(handler.doHandle(new HandlerContext("u")));
		// Each pass clears DEGRADE_NOT_LOGIN before setting one flag to T, so either flag alone
		// degrades login and stops the handler.
		for (String flag : new String[] { "DEGRADE_NOT_LOGIN", "AUTO_DEGRADE_NOT_LOGIN" }) {
			AlibabaSDK.setGlobalProperty("DEGRADE_NOT_LOGIN", null);
			AlibabaSDK.setGlobalProperty(flag, "T");
			assertTrue(NotLoginDegrade.isNotLoginDegraded());
			assertFalse(handler.doHandle(new HandlerContext("u")));
		}
		// Global properties outlive the test, so the auto flag is cleared here; the loop already
		// cleared DEGRADE_NOT_LOGIN.
		AlibabaSDK.setGlobalProperty("AUTO_DEGRADE_NOT_LOGIN", null);
	}
}
