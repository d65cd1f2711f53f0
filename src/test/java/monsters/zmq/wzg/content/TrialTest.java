/*
 * Tests the free-trial feed, the trial detail, applications and votes against the backend that
 * BackendRunning provides. The points helper reloads the signed-in user and reads integralNum, so
 * tests can see what an application costs. The tests check button states and toasts, that each
 * user can praise, apply or vote only once, and that the detail screen's countdown threads stop
 * when those screens finish.
 */
package monsters.zmq.wzg.content;

import static monsters.zmq.wzg.content.ContentTest.scrollToEnd;
import static monsters.zmq.wzg.content.ContentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import monsters.zmq.wzg.App;
import monsters.zmq.wzg.Await;
import monsters.zmq.wzg.BackendRunning;
import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.DiscussActivity;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.ListTrialApplyActivity;
import monsters.zmq.wzg.activity.ShowTrialActivity;
import monsters.zmq.wzg.activity.TrialApplyActivity;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.TrialApplyView;
import monsters.zmq.wzg.view.TrialView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Free trials, applications and votes against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest extends BackendRunning {
	/**
	 * Reloads the user through UserUtil.overloadingUser and returns its integralNum. failure is
	 * ignored, so a failed reload leaves Await.until waiting.
	 */
	static int points(Activity a) throws Exception {
		JSONObject[] user = new JSONObject[1];
		UserUtil.overloadingUser(null, a, new LoadNetContent.LoadCallback() {
			public void successful(JSONObject json) {
				user[0] = json;
			}

			public void failure(String message) {
			}
		});
		Await.until(() -> user[0] != null);
		return user[0].getInt("integralNum");
	}

	@Test
	public void trialFeedShowsStatesLikesOnceAndOpens() throws Exception {
		IndexActivity index = App.start();
		index.replace(IndexActivity.trialFragment_num);
		Await.idle();
		ListView list = (ListView) index.trialFr.getView().findViewById(R.id.dap_list);
		// The feed holds four trials: row 0 is open, row 1 has not started and row 2 has ended;
		// the last two show their state on a disabled button.
		Await.until(() -> list.getAdapter().getCount() == 4);
		TrialView open = (TrialView) list.getAdapter().getView(0, null, list);
		TrialView soon = (TrialView) list.getAdapter().getView(1, null, list);
		TrialView over = (TrialView) list.getAdapter().getView(2, null, list);
		assertEquals("即将开始", text(soon, R.id.gotobut));
		assertFalse(soon.findViewById(R.id.gotobut).isEnabled());
		assertEquals("已经结束", text(over, R.id.gotobut));
		assertFalse(over.findViewById(R.id.gotobut).isEnabled());
		assertTrue(open.findViewById(R.id.gotobut).isEnabled());
		assertEquals("12人想要", text(open, R.id.praise_num));
		open.findViewById(R.id.praise).performClick();
		// The first praise raises "12人想要" to 13, and a second press is refused with "您已经顶过了".
		Await.until(() -> "13人想要".equals(text(open, R.id.praise_num)));
		open.findViewById(R.id.praise).performClick();
		Await.idle();
		assertEquals("您已经顶过了", ShadowToast.getTextOfLatestToast());
		scrollToEnd(list);
		Await.until(() -> "当前已经是最后一页。".equals(ShadowToast.getTextOfLatestToast()));
		open.findViewById(R.id.discuss).performClick();
		Intent discuss = App.next(index);
		assertEquals(DiscussActivity.class.getName(), discuss.getComponent().getClassName());
		// The comment key is "trial_" followed by the trial id, and the detail Intent carries the
		// same id as id.
		assertEquals("trial_1", discuss.getStringExtra("discusKey"));
		open.findViewById(R.id.share).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("夏季碎花连衣裙"));
		open.findViewById(R.id.imgView).performClick();
		assertEquals(1, App.next(index).getIntExtra("id", 0));
	}

	@Test
	public void trialDetailCountsDownAppliesAndShowsTheApplications() throws Exception {
		IndexActivity index = App.start();
		// Trial 4 is refused before sign-in with "用户未登入", and after sign-in with "您当前积分余额不够申请".
		ShowTrialActivity rich = App.open(ShowTrialActivity.class, new Intent().putExtra("id", 4));
		rich.findViewById(R.id.gotobut).performClick();
		Await.until(() -> ShadowToast.showedToast("用户未登入"));
		App.signIn(index);
		rich.findViewById(R.id.gotobut).performClick();
		Await.until(() -> ShadowToast.showedToast("您当前积分余额不够申请"));

		ShowTrialActivity t = App.open(ShowTrialActivity.class, new Intent().putExtra("id", 1));
		LinearLayout applications = (LinearLayout) t.findViewById(R.id.listTrialApply);
		Await.until(() -> applications.getChildCount() == 1);
		// Trial 1 costs 20 points and has a count of 3.
		assertEquals("20", text(t, R.id.integralNum));
		assertEquals("3", text(t, R.id.num));
		// Sleeping just over a second lets the countdown thread update the remaining time at least
		// once, so the text read next is one the countdown wrote.
		Thread.sleep(1100);
		Await.until(() -> text(t, R.id.endTime).startsWith("剩余时间:2天23小时"));
		t.findViewById(R.id.gotobut).performClick();
		Intent apply = App.next(t);
		assertEquals(TrialApplyActivity.class.getName(), apply.getComponent().getClassName());
		// The application form is opened with the same Intent the detail started, and the result
		// is later given back to the detail through that Intent.
		TrialApplyActivity form = App.open(TrialApplyActivity.class, apply);
		((EditText) form.findViewById(R.id.discuss_content)).setText("想试穿");
		form.findViewById(R.id.submit).performClick();
		Await.until(form::isFinishing);
		shadowOf(t).receiveResult(apply, Activity.RESULT_OK, null);
		// After the result arrives, the detail shows "您已经申请" and lists two applications.
		Await.until(() -> "您已经申请".equals(text(t, R.id.gotobut)) && applications.getChildCount() == 2);
		assertEquals("您当前票数：0", text(t, R.id.mypoll));
		assertEquals("2", text(t, R.id.applys));
		t.findViewById(R.id.moreText).performClick();
		Intent more = App.next(t);
		assertEquals(ListTrialApplyActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("trialId", 0));
		t.findViewById(R.id.share).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("[免费试用]夏季碎花连衣裙免费试用"));
		// Clearing the picture first means the vote share dialog is checked with no image set.
		t.imgView.setImageDrawable(null);
		t.findViewById(R.id.mypollPa).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("[请帮我投一票吧]"));
		// One countdown thread runs for each open ShowTrialActivity, here rich and t, and
		// finishing both must end both.
		assertEquals(2, countdownThreads());
		rich.finish();
		t.finish();
		Await.until(() -> countdownThreads() == 0);
	}

	/**
	 * Counts live threads with a stack frame that names ShowTrialActivity$MyThread, matched as
	 * text in the printed stack trace.
	 */
	private static long countdownThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(th -> java.util.Arrays.toString(th.getStackTrace()).contains("ShowTrialActivity$MyThread")).count();
	}

	@Test
	public void applicationWithTextAndPictureTakesPointsOnceOnly() throws Exception {
		IndexActivity index = App.start();
		App.signIn(index);
		// A fresh user has 100 points.
		assertEquals(100, points(index));
		TrialApplyActivity empty = App.open(TrialApplyActivity.class, new Intent().putExtra("trialId", 1));
		empty.findViewById(R.id.submit).performClick();
		Await.idle();
		assertEquals("请填写申请理由", ShadowToast.getTextOfLatestToast());
		// With no reason entered, the form only toasts "请填写申请理由" and stays open.
		assertFalse(empty.isFinishing());

		TrialApplyActivity form = App.open(TrialApplyActivity.class, new Intent().putExtra("trialId", 1));
		DiscussTest.attachPicture(form);
		((EditText) form.findViewById(R.id.discuss_content)).setText("附图说明");
		form.findViewById(R.id.submit).performClick();
		Await.until(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The application takes 20 points, 100 to 80, which matches the 20 the trial 1 detail
		// shows.
		assertEquals(80, points(index));

		ListTrialApplyActivity list = App.open(ListTrialApplyActivity.class, new Intent().putExtra("trialId", 1));
		ListView l = (ListView) list.findViewById(R.id.trialApplyList);
		Await.until(() -> l.getAdapter().getCount() == 2);
		View mine = l.getAdapter().getView(1, null, l);
		assertEquals("附图说明", text(mine, R.id.reason));
		assertEquals(1, ((ViewGroup) mine.findViewById(R.id.media)).getChildCount());

		TrialApplyActivity again = App.open(TrialApplyActivity.class, new Intent().putExtra("trialId", 1));
		((EditText) again.findViewById(R.id.discuss_content)).setText("再来一次");
		again.findViewById(R.id.submit).performClick();
		// A second application to the same trial is refused, and the points stay at 80.
		Await.until(() -> "您已经申请过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(80, points(index));
	}

	@Test
	public void applicationListShowsDecisionsAndCountsVotesOncePerUser() throws Exception {
		IndexActivity index = App.start();
		ListTrialApplyActivity decided = App.open(ListTrialApplyActivity.class, new Intent().putExtra("trialId", 3));
		ListView d = (ListView) decided.findViewById(R.id.trialApplyList);
		Await.until(() -> d.getAdapter().getCount() == 2);
		assertEquals("申请成功", text(d.getAdapter().getView(0, null, d), R.id.staus));
		assertEquals("申请失败", text(d.getAdapter().getView(1, null, d), R.id.staus));
		// A decided application has no vote button, so findViewById returns null for it.
		assertNull(d.getAdapter().getView(0, null, d).findViewById(R.id.voteButton));
		scrollToEnd(d);
		Await.until(() -> "当前已经是最后一页。".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) decided.findViewById(R.id.swipe_container);
		ContentTest.pullDown(swipe);
		Await.until(() -> !swipe.isRefreshing());
		scrollToEnd(d);
		// As on the other lists, a pull-down refresh resets paging, so the last-page toast shows
		// again on the next scroll to the end.
		Await.until(() -> ShadowToast.showedToast("当前已经是最后一页。"));

		ListTrialApplyActivity open = App.open(ListTrialApplyActivity.class, new Intent().putExtra("trialId", 1));
		ListView l = (ListView) open.findViewById(R.id.trialApplyList);
		Await.until(() -> l.getAdapter().getCount() == 1);
		TrialApplyView apply = (TrialApplyView) l.getAdapter().getView(0, null, l);
		Button vote = (Button) apply.findViewById(R.id.voteButton);
		vote.performClick();
		// Voting before sign-in is refused.
		assertEquals("您当前没有登入不能投票", ShadowToast.getTextOfLatestToast());
		App.signIn(index);
		vote.performClick();
		Await.until(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(apply, R.id.poll_num));
		vote.performClick();
		Await.until(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		// A repeat vote is refused, and the count stays at 2.
		assertEquals("2", text(apply, R.id.poll_num));
		apply.findViewById(R.id.user_portrait_min);
	}
}
