/*
 * Deferred task that first turns an open item id string into a numeric id through
 * ItemPageHelper.resolveItemId, then builds the detail URL and opens it.
 */
package com.alibaba.sdk.android.globaltrade.item;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.item.ItemPageHelper;

import java.io.Serializable;
import java.util.Map;

final class ItemDetailByOpenIdTask extends AbsRunnable {

	final GlobalItemServiceImpl service;
	final String itemId;
	final TradeProcessCallback callback;
	final int webviewH5DetailType;
	final Map extras;
	final Activity activity;

	ItemDetailByOpenIdTask(GlobalItemServiceImpl service,
							String itemId,
							TradeProcessCallback callback,
							int webviewH5DetailType,
							Map extras,
							Activity activity) {
		this.service = service;
		this.itemId = itemId;
		this.callback = callback;
		this.webviewH5DetailType = webviewH5DetailType;
		this.extras = extras;
		this.activity = activity;
	}

	@Override
	public final void runWithoutException() {
		Long itemLongId = ItemPageHelper.resolveItemId(itemId, callback);
		// A null resolved id ends the task here, without opening a page or calling the callback
		// itself.
		if (itemLongId != null) {
			String url = GlobalItemServiceImpl.buildGlobalTradeUrl(itemLongId, extras);
			// Same non-empty URL check and Serializable cast of extras as in the numeric-id task.
			if (!TextUtils.isEmpty(url)) {
				ItemPageHelper.openItemPage(activity, callback, url, (Serializable) extras);
			}
		}
	}
}
