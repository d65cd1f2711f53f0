/*
 * Deferred task that builds the detail URL for a numeric item id and opens it. Its work runs in
 * runWithoutException, the method it overrides from AbsRunnable.
 */
package com.alibaba.sdk.android.globaltrade.item;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.item.ItemPageHelper;

import java.io.Serializable;
import java.util.Map;

final class ItemDetailByIdTask extends AbsRunnable {
	
	final GlobalItemServiceImpl service;
	final TradeProcessCallback callback;
	final int webviewH5DetailType;
	final long itemId;
	final Map extras;
	final Activity activity;
	
	ItemDetailByIdTask(GlobalItemServiceImpl service,
					   TradeProcessCallback callback,
					   int webviewH5DetailType,
					   long itemId,
					   Map extras,
					   Activity activity) {
		this.service = service;
		this.callback = callback;
		this.webviewH5DetailType = webviewH5DetailType;
		this.itemId = itemId;
		this.extras = extras;
		this.activity = activity;
	}

	@Override
	public final void runWithoutException() {
		String url = GlobalItemServiceImpl.buildGlobalTradeUrl(itemId, extras);
		// The page opens only for a non-empty URL. The extras map is passed on after a cast to
		// Serializable, so it must be null or a Serializable map.
		if (!TextUtils.isEmpty(url)) {
			ItemPageHelper.openItemPage(activity, callback, url,(Serializable) extras);
		}
	}

}
