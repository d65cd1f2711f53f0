// Stand-in for the Baichuan SDK's item page helper: the open-id lookup and opening the page in the first commit's TradeWebViewLauncher.
package com.alibaba.sdk.android.trade.item;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.web.trade.TradeWebViewLauncher;

import java.io.Serializable;

public class ItemPageHelper {
    /** Stands in for Taobao's open-id lookup: an open id of digits is that item's id. */
    public static Long resolveItemId(String openId, TradeProcessCallback callback) {
        if (openId != null && openId.matches("\\d{1,18}"))
            return Long.valueOf(openId);
        CommonUtils.onFailure(callback, ResultCode.create(14, "openItemId " + openId));
        return null;
    }

    public static void openItemPage(Activity activity, TradeProcessCallback callback, String url, Serializable extras) {
        new Handler(Looper.getMainLooper()).post(new TradeWebViewLauncher(activity, url));
    }
}
