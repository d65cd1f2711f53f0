// Stand-in for the Baichuan SDK's item page address (a setting).
package com.alibaba.sdk.android.globaltrade.constants;

public class GlobalTradeConstants {
    /** The item id, then the URL-encoded extra parameters. */
    public static final String ITEM_DETAIL_URL_FORMAT = System.getProperty("taobao.itemUrl", "https://h5.m.taobao.com/awp/core/detail.htm?id=%d&%s");
}
