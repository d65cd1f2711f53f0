/*
 * Opens Taobao pages from an Activity. Plain URLs go to TradeWebViewLauncher, which SdkTest shows
 * starting BaseWebViewActivity with that url. Item pages go through GlobalItemService with a
 * failure toast, a map holding the given source, and the taoke parameters from UserUtil.getTakePa.
 */
package monsters.zmq.wzg.method;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.web.trade.TradeWebViewLauncher;

import java.util.HashMap;
import java.util.Map;

/** 打开淘宝页面 */
public class ShowTaobaoPage {
    public static final String CART_URL = "https://h5.m.taobao.com/mlapp/cart.html";

    public static void showTaoBAOPage(Activity activity, String url) {
        new TradeWebViewLauncher(activity, url).run();
    }

    /** 购物车 */
    public static void showCatBut(Activity activity) {
        showTaoBAOPage(activity, CART_URL);
    }

    public static void showTaokeItemDetailByOpenItemId(Activity activity, String openIid, String source) {
        // SdkTest expects a taoke call whose parameters lack a pid to fail through the callback
        // built below.
        AlibabaSDK.getService(GlobalItemService.class).showTaokeItemDetailByOpenItemId(activity,
                callback(activity), null, openIid, 1, extra(source), UserUtil.getTakePa());
    }

    public static void showTaokeItemDetailByItemId(Activity activity, long numIid, String source) {
        AlibabaSDK.getService(GlobalItemService.class).showTaokeItemDetailByItemId(activity,
                callback(activity), null, numIid, 1, extra(source), UserUtil.getTakePa());
    }

    /**
     * A new map is made per call, so callers never share or change each other's extras.
     */
    private static Map<String, String> extra(String source) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", source);
        return map;
    }

    /**
     * Only onFailure is handled; the toast shows the SDK's message after a fixed prefix.
     */
    private static TradeProcessCallback callback(final Activity activity) {
        return new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(activity, "打开商品失败：" + msg, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
