// Stand-in for the Baichuan SDK's item page service (the first commit's GlobalItemServiceImpl implements it).
package com.alibaba.sdk.android.globaltrade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface GlobalItemService {
    void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, String itemId, int webviewH5DetailType, Map<String, String> extraParams);

    void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, String itemId, int webviewH5DetailType, Map<String, String> extraParams, TaokeParams taokeParams);

    void showItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, long itemId, int webviewH5DetailType, Map<String, String> extraParams);

    void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, long itemId, int webviewH5DetailType, Map<String, String> extraParams, TaokeParams taokeParams);
}
