/*
 * Opens an item detail page, either from a numeric item id or from an open item id string that
 * must first be resolved, optionally with Taoke parameters. Each method first swaps in the default
 * callback when none is given, then checks its inputs and reports bad ones through
 * CommonUtils.onFailure. If the checks pass, it hands one of four task classes to
 * CommonUtils.startInitWaitTask with an API tag string. The tasks call back into
 * buildGlobalTradeUrl to form the URL and then open it through ItemPageHelper.
 */
package com.alibaba.sdk.android.globaltrade.item;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.globaltrade.constants.GlobalTradeConstants;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.util.HttpHelper;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

/**
 * 全球购商品详情服务的具体实现类
 */
public final class GlobalItemServiceImpl implements GlobalItemService {

	// Builds the item detail URL from the item id and the encoded extra parameters.
	static String buildGlobalTradeUrl(long itemId, Map extraParams) {
		// A null map yields an empty query, so the format still receives both arguments.
		String query = extraParams != null ? HttpHelper.encodeRequest(extraParams) : "";
		return String.format(GlobalTradeConstants.ITEM_DETAIL_URL_FORMAT, Long.valueOf(itemId), query);
	}

	@Override
	public final void showItemDetailByOpenItemId(Activity activity,
												 TradeProcessCallback callback,
												 UiSettings uiSettings,
												 String itemId,
												 int webviewH5DetailType,
												 Map<String, String> extraParams) {
		// A null callback is replaced with TradeConfigs.defaultTradeProcessCallback before
		// validation, so that callback is the one the failure report or the task receives.
		if (callback == null){
			callback = TradeConfigs.defaultTradeProcessCallback;
		}

		// A null or empty id is rejected with result code 14 naming the parameter, and no task is
		// started.
		if (TextUtils.isEmpty(itemId)) {
			CommonUtils.onFailure(callback, ResultCode.create(14, "itemId"));
		} else {
			CommonUtils.startInitWaitTask(activity,
					callback,
					new ItemDetailByOpenIdTask(this,itemId,callback,webviewH5DetailType,extraParams,activity),
					"api_global_showItemDetail");
		}
	}

	@Override
	public final void showTaokeItemDetailByOpenItemId(Activity activity,
													  TradeProcessCallback callback,
													  UiSettings uiSettings,
													  String itemId,
													  int webviewH5DetailType,
													  Map<String, String> extraParams,
													  TaokeParams taokeParams) {
		TradeProcessCallback processCallback = callback;
		if (processCallback == null){
			processCallback = TradeConfigs.defaultTradeProcessCallback;
		}
		// The id must be non-null and taokeParams must carry a non-empty pid. A failed check
		// reports all three parameter names at once.
		if ((itemId == null) ||(taokeParams == null) || TextUtils.isEmpty(taokeParams.pid)) {
			CommonUtils.onFailure(processCallback, ResultCode.create(14,
					"itemId, taokeParams, taokeParams.pid"));
		} else {

			CommonUtils.startInitWaitTask(activity,
					processCallback,
					new TaokeItemDetailByOpenIdTask(this,
							itemId,
							processCallback,
							webviewH5DetailType,
							extraParams,
							taokeParams,
							activity),
					"api_global_showTaokeItemDetail");

		}
	}

	@Override
	public final void showItemDetailByItemId(Activity activity,
											 TradeProcessCallback callback,
											 UiSettings uiSettings,
											 long itemId,
											 int webviewH5DetailType,
											 Map<String, String> extraParams) {
		if (callback == null){
			callback = TradeConfigs.defaultTradeProcessCallback;
		}

		// A numeric id gets no validation here, so this method always starts the task.
		CommonUtils.startInitWaitTask(activity,
				callback,
				new ItemDetailByIdTask(this, callback, webviewH5DetailType, itemId, extraParams, activity),
				"api_global_showItemDetail");
	}

	@Override
	public final void showTaokeItemDetailByItemId(Activity activity,
												  TradeProcessCallback callback,
												  UiSettings uiSettings,
												  long itemId,
												  int webviewH5DetailType,
												  Map<String, String> extraParams,
												  TaokeParams taokeParams) {
		TradeProcessCallback processCallback = callback;
		if (processCallback == null){
			processCallback = TradeConfigs.defaultTradeProcessCallback;
		}

		// Only taokeParams and its pid are checked, since a long id cannot be null.
		if ((taokeParams == null) || TextUtils.isEmpty(taokeParams.pid)) {
			CommonUtils.onFailure(processCallback, ResultCode.create(14,
					"itemId, taokeParams," + "taokeParams.pid"));
		} else {

			CommonUtils.startInitWaitTask(activity,
					processCallback,
					new TaokeItemDetailByIdTask(this,
							processCallback,
							webviewH5DetailType,
							itemId,
							extraParams,
							taokeParams,
							activity),
					"api_global_showTaokeItemDetail");

		}
	}


}
