/*
 * Reports that not-login degradation is on when either of two global properties equals exactly
 * "T".
 */
package com.alibaba.sdk.android.webview.degrade;

import com.alibaba.sdk.android.AlibabaSDK;

public final class NotLoginDegrade {
    public static boolean isNotLoginDegraded() {
        return "T".equals(AlibabaSDK.getGlobalProperty("DEGRADE_NOT_LOGIN"))
                || "T".equals(AlibabaSDK.getGlobalProperty("AUTO_DEGRADE_NOT_LOGIN"));
    }
}
