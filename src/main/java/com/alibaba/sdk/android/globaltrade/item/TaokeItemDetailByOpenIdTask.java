/*
 * Runnable that resolves an open item id string to a numeric id, builds the detail URL, reports
 * the Taoke visit and then opens the page.
 */
package com.alibaba.sdk.android.globaltrade.item;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.taoke.TaokeReporter;
import com.alibaba.sdk.android.trade.item.ItemPageHelper;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.io.Serializable;
import java.util.Map;

final class TaokeItemDetailByOpenIdTask implements Runnable {

	final GlobalItemServiceImpl service;
	final String itemId;
	final TradeProcessCallback callback;
	final int webviewH5DetailType;
	final Map extras;
	final TaokeParams taokeParams;
	final Activity activity;

	TaokeItemDetailByOpenIdTask(GlobalItemServiceImpl service,
								String itemId,
								TradeProcessCallback callback,
								int webviewH5DetailType,
								Map extras,
								TaokeParams taokeParams,
								Activity activity) {
		this.service = service;
		this.itemId = itemId;
		this.callback = callback;
		this.webviewH5DetailType = webviewH5DetailType;
		this.extras = extras;
		this.taokeParams = taokeParams;
		this.activity = activity;
	}

	@Override
	public final void run() {
		Long itemLongId = ItemPageHelper.resolveItemId(itemId, callback);
		// Nothing is reported or opened when the id does not resolve.
		if (itemLongId != null) {
			String url = GlobalItemServiceImpl.buildGlobalTradeUrl(itemLongId, extras);
			// Both the report and the page-open need a non-empty URL. The report uses the resolved
			// numeric id and a source tag naming the open-id entry point, and extras must be null
			// or Serializable for the cast.
			if (!TextUtils.isEmpty(url)) {
				TaokeReporter.report(itemLongId, url, taokeParams, "GlobalItemService.showTaokeItemDetailByOpenItemId");
				ItemPageHelper.openItemPage(activity, callback, url,(Serializable) extras);
			}
		}
	}
}
