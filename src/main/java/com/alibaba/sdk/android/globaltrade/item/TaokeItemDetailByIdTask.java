/*
 * Runnable that builds the detail URL for a numeric item id and reports the Taoke visit with the
 * item id, URL, Taoke parameters and a source tag. It then opens the page.
 */
package com.alibaba.sdk.android.globaltrade.item;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.taoke.TaokeReporter;
import com.alibaba.sdk.android.trade.item.ItemPageHelper;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.io.Serializable;
import java.util.Map;

final class TaokeItemDetailByIdTask implements Runnable {

	final GlobalItemServiceImpl service;
	final TradeProcessCallback callback;
	final int webviewH5DetailType;
	final long itemId;
	final Map extras;
	final TaokeParams taokeParams;
	final Activity activity;

	TaokeItemDetailByIdTask(GlobalItemServiceImpl service,
							TradeProcessCallback callback,
							int webviewH5DetailType,
							long itemId,
							Map extras,
							TaokeParams taokeParams,
							Activity activity) {
		this.service = service;
		this.callback = callback;
		this.webviewH5DetailType = webviewH5DetailType;
		this.itemId = itemId;
		this.extras = extras;
		this.taokeParams = taokeParams;
		this.activity = activity;
	}

	@Override
	public final void run() {
		String url = GlobalItemServiceImpl.buildGlobalTradeUrl(itemId, extras);
		// Reporting happens before the page is opened. There is no empty-URL check here, so both
		// steps run on whatever buildGlobalTradeUrl returns, and extras must be null or
		// Serializable for the cast.
		TaokeReporter.report(Long.valueOf(itemId), url, taokeParams, "GlobalItemService.showTaokeItemDetailByItemId");
		ItemPageHelper.openItemPage(activity, callback, url,(Serializable) extras);
	}
}
