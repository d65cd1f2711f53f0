/*
 * Tests of the home page, search, the outfit feed and outfit detail against the backend that
 * BackendRunning provides. pullDown and scrollToEnd imitate the two gestures the screens load on,
 * a refresh pull and reaching the list's end. text, dap and collected read values back out of row
 * views. Each test opens its screen, waits with Await.until for data to arrive, then acts and
 * checks the counts, texts, toasts and started Intents. pullDown, scrollToEnd and text are also
 * used by DiscussTest and TrialTest.
 */
package monsters.zmq.wzg.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.sdk.android.webview.BaseWebViewActivity;

import monsters.zmq.wzg.App;
import monsters.zmq.wzg.Await;
import monsters.zmq.wzg.BackendRunning;
import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.DiscussActivity;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.SearchActivity;
import monsters.zmq.wzg.activity.ShowDpaActivity;
import monsters.zmq.wzg.view.DapView;
import monsters.zmq.wzg.view.ItemView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, search and outfits against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends BackendRunning {
	/** Pulls the list down as a person would: it shows the refresh spinner, then asks for the list again. */
	public static void pullDown(SwipeRefreshLayout swipe) throws Exception {
		// The spinner is turned on first, as a real pull would do, because the tests later wait
		// for isRefreshing to go false as the sign that the reload finished.
		swipe.setRefreshing(true);
		// The listener is only reachable through the private mListener field, so getDeclaredField
		// throws NoSuchFieldException if the support library has no field by that name.
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
	}

	/** Scrolls a list to its end as a person would, ending with the list at rest. */
	public static void scrollToEnd(AbsListView list) {
		// Selecting the last index moves the list to its end.
		list.setSelection(list.getCount() - 1);
		// Measuring and laying the list out at 480 by 800 makes it place its rows at the selected
		// position, so the scroll listener sees the list at its real end.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Sending the idle scroll state straight to the registered listener is what, in the tests
		// below, makes a screen load its next page or show the last-page toast.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void homeShowsPostersHotKeysAndPromotionsAndReloads() throws Exception {
		IndexActivity index = App.start();
		LinearLayout promotions = (LinearLayout) index.findViewById(R.id.promotionListView);
		// The home page counts as loaded once the promotion container holds seven item views.
		Await.until(() -> promotions.getChildCount() == 7);
		ViewPager carousel = (ViewPager) index.findViewById(R.id.adv_pager);
		assertEquals(3, carousel.getAdapter().getCount());
		for (int id : new int[] { R.id.dap_poster, R.id.trial_poster, R.id.ju_poster, R.id.user_poster })
			assertTrue(index.findViewById(id).hasOnClickListeners());
		index.findViewById(R.id.user_poster).performClick();
		Await.idle();
		assertEquals(index.userFr, index.sideMenuLayout.nowShow);
		ViewGroup hotKey = (ViewGroup) index.findViewById(R.id.hotKey);
		assertEquals(10, hotKey.getChildCount());
		hotKey.getChildAt(2).performClick();
		Intent search = App.next(index);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// Hot key 2 starts a search with the keyword "牛仔裤" as the chaxuntext extra.
		assertEquals("牛仔裤", search.getStringExtra("chaxuntext").toString());
		ItemView first = (ItemView) promotions.getChildAt(0);
		// The first promotion shows its original price, its current price and a two-decimal
		// percentage, each behind a fixed label.
		assertEquals("原价：¥205.5", ((TextView) first.findViewById(R.id.originalprice)).getText().toString());
		assertEquals("现价：¥155.6", ((TextView) first.findViewById(R.id.price)).getText().toString());
		assertEquals("返现:1.50%", ((TextView) first.findViewById(R.id.yongjin)).getText().toString());
		first.performClick();
		Intent page = App.next(index);
		assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").contains("id=520000000001"));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) index.findViewById(R.id.swipe_container);
		pullDown(swipe);
		Await.until(() -> !swipe.isRefreshing());
		// After a refresh there are still ten hot keys and three carousel pages, so a reload
		// replaces the content and does not append to it.
		assertTrue(hotKey.getChildCount() == 10 && carousel.getAdapter().getCount() == 3);
	}

	/**
	 * Opens SearchActivity with the keyword as the chaxuntext extra, the same extra the home
	 * search box sends.
	 */
	private static SearchActivity search(String keyword) {
		return App.open(SearchActivity.class, new Intent().putExtra("chaxuntext", keyword));
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Looks the view up from the activity's decor view, so any view in the window can be read.
	 */
	public static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void searchFiltersSortsPagesAndOpensTheItem() throws Exception {
		SearchActivity s = search("连衣裙");
		GridView grid = (GridView) s.findViewById(R.id.mygridview);
		// The first page holds 40 results, one scroll adds 5 more for 45, and a further scroll
		// only gives the last-page toast.
		Await.until(() -> grid.getAdapter().getCount() == 40);
		scrollToEnd(grid);
		Await.until(() -> grid.getAdapter().getCount() == 45);
		scrollToEnd(grid);
		Await.until(() -> "当前已经是最后一页。".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) s.findViewById(R.id.startprice)).setText("100");
		((EditText) s.findViewById(R.id.endprice)).setText("200");
		Spinner sort = (Spinner) s.findViewById(R.id.zonghepaixu);
		// The grid does not show credit, so it is read from the seed file, relative to the working
		// directory, and keyed by title; items that share a title keep the last credit read.
		JSONArray seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/wzg/backend/seed.json")), "UTF-8")).getJSONArray("items");
		Map<String, Double> credit = new HashMap<String, Double>();
		for (int i = 0; i < seed.length(); i++)
			credit.put(seed.getJSONObject(i).getString("title"), seed.getJSONObject(i).getDouble("credit"));
		// Starts at spinner position 1, so the order of the first entry is not checked; every
		// other entry sets the filter, searches again and waits for the load.
		for (int i = 1; i < sort.getCount(); i++) {
			sort.setSelection(i);
			Await.idle();
			s.findViewById(R.id.chaxun).performClick();
			Await.loaded();
			assertTrue(grid.getAdapter().getCount() > 1);
			// Starting at Double.MAX_VALUE lets the first row pass, and each later row must be no
			// larger than the one before it.
			double last = Double.MAX_VALUE;
			for (int j = 0; j < grid.getAdapter().getCount(); j++) {
				View item = grid.getAdapter().getView(j, null, grid);
				// Drops the first character of the price text before parsing it, and the 100 to
				// 200 range from the price boxes must hold for every row.
				double price = Double.parseDouble(text(item, R.id.coupon_price).substring(1));
				assertTrue(price >= 100 && price <= 200);
				assertTrue(text(item, R.id.title).contains("连衣裙"));
				assertTrue((((TextView) item.findViewById(R.id.originalprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
				assertTrue(text(item, R.id.commission_rate).startsWith("返点："));
				assertTrue(text(item, R.id.volume).startsWith("已售出："));
				// 价格从高到低, 价格从低到高, 信用排序, 销量优先, 返点优先: each highest first
				double[] by = { price, -price, credit.get(text(item, R.id.title)), Double.parseDouble(text(item, R.id.volume).substring("已售出：".length())),
						Double.parseDouble(text(item, R.id.commission_rate).replaceAll("[^0-9.]", "")) };
				// by[i - 1] picks the key for spinner position i; price is negated for the
				// low-to-high sort so that one non-increasing check covers all five: prices 120
				// then 150 become -120 then -150.
				assertTrue(sort.getSelectedItem() + " " + j, by[i - 1] <= last);
				last = by[i - 1];
			}
		}
		grid.getAdapter().getView(0, null, grid).performClick();
		// A result opened from search carries source=soso at the end of its URL.
		assertTrue(App.next(s).getStringExtra("url").endsWith("source=soso"));
		((EditText) s.findViewById(R.id.chaxun_edittext)).setText("沙发");
		s.findViewById(R.id.chaxun).performClick();
		Await.until(() -> "没有找到内容，请重新输入关键字,搜索。".equals(ShadowToast.getTextOfLatestToast()));
		// A search with no results toasts and also empties the grid, leaving none of the earlier
		// results.
		assertEquals(0, grid.getAdapter().getCount());

		SearchActivity none = search("沙发");
		Await.until(() -> "没有找到内容，请重新输入关键字,搜索。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((GridView) none.findViewById(R.id.mygridview)).getAdapter().getCount());
		// Both a pasted share text holding a product link and a bare item URL must resolve to the
		// single item with id 520000000003.
		for (String link : new String[] { "【碎花连衣裙】https://detail.tmall.com/item.htm?id=520000000003 点击链接",
				"http://item.taobao.com/item.htm?spm=a1&id=520000000003" }) {
			SearchActivity l = search(link);
			GridView g = (GridView) l.findViewById(R.id.mygridview);
			Await.until(() -> g.getAdapter().getCount() == 1);
			assertEquals("碎花连衣裙女 2016新款3", text(g.getAdapter().getView(0, null, g), R.id.title));
		}
	}

	/**
	 * Builds a fresh DapView for the position with no recycled view.
	 */
	private static DapView dap(ListView list, int position) {
		return (DapView) list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns the resource id that the collect button's left drawable was created from, so tests
	 * compare it with collect_has or collect_not.
	 */
	static int collected(View dap) {
		return shadowOf(((Button) dap.findViewById(R.id.enshrine)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void outfitFeedFiltersPagesLikesCollectsSharesAndOpens() throws Exception {
		IndexActivity index = App.start();
		// Signing in first is needed for the likes, collects and comments below.
		App.signIn(index);
		index.replace(IndexActivity.dapFragment_num);
		Await.idle();
		ListView list = (ListView) index.dapFr.getView().findViewById(R.id.dap_list);
		LinearLayout keys = (LinearLayout) index.findViewById(R.id.nowKey);
		// The feed is ready once it holds seven outfits and four filter keys, and key 0 reads
		// "推荐".
		Await.until(() -> list.getAdapter().getCount() == 7 && keys.getChildCount() == 4);
		assertEquals("推荐", ((Button) keys.getChildAt(0)).getText().toString());
		keys.getChildAt(1).performClick();
		Await.until(() -> list.getAdapter().getCount() == 2);
		// Choosing key 1 narrows the feed to two outfits and moves the selected state from key 0
		// to key 1.
		assertTrue(keys.getChildAt(1).isSelected() && !keys.getChildAt(0).isSelected());
		keys.getChildAt(0).performClick();
		Await.until(() -> list.getAdapter().getCount() == 7);
		scrollToEnd(list);
		Await.until(() -> "当前已经是最后一页。".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts lets showedToast below tell whether the last-page toast appeared
		// again after the refresh.
		ShadowToast.reset();
		SwipeRefreshLayout swipe = index.dapFr.swipe_container;
		pullDown(swipe);
		Await.until(() -> !swipe.isRefreshing() && keys.getChildCount() == 4);
		// No last-page toast right after the refresh shows that a pull-down resets paging, so the
		// next scroll to the end has to load again.
		assertFalse(ShadowToast.showedToast("当前已经是最后一页。"));
		scrollToEnd(list);
		Await.until(() -> ShadowToast.showedToast("当前已经是最后一页。"));

		DapView top = dap(list, 0);
		assertEquals("21", text(top, R.id.praise_num));
		top.findViewById(R.id.praise).performClick();
		Await.until(() -> "22".equals(text(top, R.id.praise_num)));
		// The first outfit was already praised, so pressing shits is refused with "您已经顶过了": one
		// vote per outfit, whichever button is pressed.
		top.findViewById(R.id.shits).performClick();
		Await.idle();
		assertEquals("您已经顶过了", ShadowToast.getTextOfLatestToast());
		DapView second = dap(list, 1);
		second.findViewById(R.id.shits).performClick();
		Await.until(() -> "7".equals(text(second, R.id.shits_num)));
		top.findViewById(R.id.enshrine).performClick();
		Await.until(() -> collected(top) == R.mipmap.collect_has);
		top.findViewById(R.id.enshrine).performClick();
		// A second press on the collect button takes the outfit out again, and the icon goes back.
		Await.until(() -> collected(top) == R.mipmap.collect_not);

		top.findViewById(R.id.share).performClick();
		String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shared.contains("搭配7") && shared.contains("简单好看") && shared.contains("http"));
		top.findViewById(R.id.discuss).performClick();
		Intent discuss = App.next(index);
		assertEquals(DiscussActivity.class.getName(), discuss.getComponent().getClassName());
		// The comment key is "dap_" followed by the outfit id, 7 for the top outfit, the same id
		// the detail Intent carries as dapId.
		assertEquals("dap_7", discuss.getStringExtra("discusKey"));
		top.findViewById(R.id.imgView).performClick();
		Intent detail = App.next(index);
		assertEquals(7, detail.getIntExtra("dapId", 0));

		ShadowToast.reset();
		// Paging also ends correctly after switching to a filter key.
		keys.getChildAt(1).performClick();
		Await.until(() -> list.getAdapter().getCount() == 2);
		scrollToEnd(list);
		Await.until(() -> "当前已经是最后一页。".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void outfitDetailShowsItsItemsWithLabelsAndFlips() throws Exception {
		// Outfit 1 has two item pages in the flipper, two labels, and three children on its first
		// page.
		ShowDpaActivity d = App.open(ShowDpaActivity.class, new Intent().putExtra("dapId", 1));
		ViewFlipper items = (ViewFlipper) d.findViewById(R.id.listItem);
		Await.until(() -> items.getChildCount() == 2);
		assertEquals("搭配1：通勤风的一周", text(d, R.id.daptitle));
		assertEquals("搭配达人", text(d, R.id.user_nick));
		assertTrue(text(d, R.id.reason).startsWith("简单好看"));
		ViewGroup labels = (ViewGroup) d.findViewById(R.id.dapimglabelView_bar);
		assertEquals(2, labels.getChildCount());
		assertEquals(3, ((ViewGroup) items.getChildAt(0)).getChildCount());
		labels.getChildAt(1).performClick();
		// Clicking label 1 flips to page 1, and ListViewPage.previous flips back to page 0.
		assertEquals(1, items.getDisplayedChild());
		((monsters.zmq.wzg.view.ListViewPage) d.findViewById(R.id.listViewPage)).previous();
		assertEquals(0, items.getDisplayedChild());
		((ViewGroup) items.getChildAt(0)).getChildAt(1).performClick();
		// An item opened from an outfit carries source=dap_ with the outfit id at the end of its
		// URL.
		assertTrue(App.next(d).getStringExtra("url").endsWith("source=dap_1"));
		d.findViewById(R.id.praise).performClick();
		Await.until(() -> "4".equals(text(d, R.id.praise_num)));
		d.findViewById(R.id.discuss).performClick();
		assertEquals("dap_1", App.next(d).getStringExtra("discusKey"));
	}
}
