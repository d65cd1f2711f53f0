// Stand-in for the open-account screens' messages (toasts).
package com.alibaba.sdk.android.openaccount.ui.util;

import android.app.Activity;
import android.widget.Toast;

public class MessageUtils {
    public static void showDefaultError(Activity activity) {
        showMessage(activity, "系统异常，请稍后重试");
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
