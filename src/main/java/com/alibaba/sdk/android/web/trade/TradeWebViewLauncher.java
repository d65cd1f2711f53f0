package com.alibaba.sdk.android.web.trade;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.system.RequestCode;
import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.webview.BaseWebViewActivity;
import com.alibaba.sdk.android.webview.UiSettings;

/**
 * Opens the trade H5 page in a web view activity.
 */
public final class TradeWebViewLauncher extends AbsRunnable {
	private String url;
	private UiSettings uiSettings;
	private Class<?> activityClass;
	private Activity activity;

	public TradeWebViewLauncher(Activity activity, String url ) {
		this.activity = activity;
		this.uiSettings = null;
		this.url = url;

		// falls back to the base web view activity when the trade UI is not available
		try{
			this.activityClass = Class.forName("com.alibaba.sdk.android.trade.ui.TradeWebViewActivity");
		} catch (Throwable e) {
			this.activityClass = BaseWebViewActivity.class;
		}
	}

	@Override
	public final void runWithoutException() {
		Intent intent = new Intent(activity, activityClass);
		intent.putExtra("url", this.url);
		// The title extra is sent only when a title is present; otherwise the page gets the URL
		// alone.
		if(this.uiSettings != null && this.uiSettings.title != null){
			intent.putExtra("title", this.uiSettings.title);
		}

		// The outcome returns to the caller's onActivityResult under RequestCode.OPEN_H5_TRADE.
		activity.startActivityForResult(intent, RequestCode.OPEN_H5_TRADE);
	}
}
