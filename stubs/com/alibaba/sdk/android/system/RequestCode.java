// Stand-in for the Baichuan SDK's activity request codes.
package com.alibaba.sdk.android.system;

public class RequestCode {
    public static final int OPEN_H5_TRADE = 15003;
}
