// Stand-in for the Baichuan SDK's trade settings: the callback used when the caller gives none.
package com.alibaba.sdk.android.trade;

import android.util.Log;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class TradeConfigs {
    public static TradeProcessCallback defaultTradeProcessCallback = new TradeProcessCallback() {
        @Override
        public void onFailure(int code, String msg) {
            Log.w("AlibabaSDK", "trade failed " + code + " " + msg);
        }
    };
}
