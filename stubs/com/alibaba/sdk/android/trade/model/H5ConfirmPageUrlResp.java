// Stand-in for the Baichuan SDK's order confirm page answer.
package com.alibaba.sdk.android.trade.model;

public class H5ConfirmPageUrlResp {
    public String confirmPageURL;
    public String errorCode;
    public String errorMsg;
    public boolean success;
}
