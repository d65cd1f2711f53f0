/*
 * Tests the backend's host fallback, how the screens fail when it cannot be reached, and its
 * request signature check, using the backend that BackendRunning provides.
 */
package monsters.zmq.wzg.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvovan.util.HttpRequest;

import monsters.zmq.wzg.App;
import monsters.zmq.wzg.Await;
import monsters.zmq.wzg.BackendRunning;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.method.Deploy;
import monsters.zmq.wzg.method.LoadNetContent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The standby host, the screens' failures, and the backend's signature check. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest extends BackendRunning {
	@Test
	public void standbyAnswersWhenTheHostDoesNotAndScreensFailWithNeither() throws Exception {
		// The address returned by App.hosts(null) becomes LoadeHost while App.hosts(backend) is in
		// effect. getPromotion(3) must still deliver exactly three items, so the data has to come
		// from somewhere other than LoadeHost.
		String closed = App.hosts(null);
		App.hosts(backend);
		Deploy.deploy.put("LoadeHost", closed);
		JSONObject[] got = new JSONObject[1];
		LoadNetContent.getPromotion(3, null, new LoadNetContent.LoadCallback() {
			public void successful(JSONObject json) {
				got[0] = json;
			}

			public void failure(String message) {
			}
		});
		Await.until(() -> got[0] != null);
		assertEquals(3, got[0].getJSONArray("item").length());

		// With App.hosts(null) set again, each screen must show its own load-failure toast: home
		// first, then the trial page and the outfit page.
		App.hosts(null);
		IndexActivity index = App.start();
		Await.until(() -> ShadowToast.showedToast("加载内容失败，请确认网络"));
		index.replace(IndexActivity.trialFragment_num);
		Await.until(() -> ShadowToast.showedToast("加载搭配失败"));
		index.replace(IndexActivity.dapFragment_num);
		Await.until(() -> ShadowToast.showedToast("加载搭配失败,请确定网络是否可用"));
	}

	@Test
	public void unsignedOrChangedRequestsAreRefused() throws Exception {
		String url = Deploy.get("LoadeHost") + Deploy.get("promotionUri");
		// A request made with sendGetWithSeniorSignature returns items, while the same request
		// sent without a signature gets the "签名验证失败" answer.
		assertTrue(HttpRequest.sendGetWithSeniorSignature(url, "num=2", "UTF-8").contains("\"item\""));
		assertTrue(HttpRequest.sendGet(url, "num=2", "UTF-8").contains("签名验证失败"));
		// A signature built for num=2 is accepted with num=2 and refused with num=3, so a
		// signature is only valid for the parameters it was computed from.
		String sig = com.zenvovan.util.Signature.getSeniorSignature("{'num':'2'}");
		assertTrue(HttpRequest.sendGet(url, "num=2&seniorSignature=" + sig, "UTF-8").contains("\"item\""));
		assertTrue(HttpRequest.sendGet(url, "num=3&seniorSignature=" + sig, "UTF-8").contains("签名验证失败"));
	}
}
