// Stand-in for the Baichuan SDK's affiliate parameters.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
}
