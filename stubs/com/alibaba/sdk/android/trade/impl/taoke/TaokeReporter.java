// Stand-in for Taobao's affiliate tracking (plain stand-in): records each report.
package com.alibaba.sdk.android.trade.impl.taoke;

import android.util.Log;

import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.util.ArrayList;
import java.util.List;

public class TaokeReporter {
    public static final List<String> reports = new ArrayList<String>();

    public static synchronized void report(Long itemId, String url, TaokeParams taokeParams, String api) {
        String report = api + " item=" + itemId + " pid=" + taokeParams.pid + " url=" + url;
        reports.add(report);
        Log.i("TaokeReporter", report);
    }
}
