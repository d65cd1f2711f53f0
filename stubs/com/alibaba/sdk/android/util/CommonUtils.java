// Stand-in for the Baichuan SDK's helpers: failures to callbacks on the main thread, tasks once the SDK is started.
package com.alibaba.sdk.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.task.InitWaitTask;

public class CommonUtils {
    public static void onFailure(final FailureCallback callback, final ResultCode resultCode) {
        if (callback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(resultCode.code, resultCode.message);
            }
        });
    }

    public static void startInitWaitTask(Activity activity, FailureCallback callback, Runnable runnable, String action) {
        new InitWaitTask(activity, callback, runnable, action).execute();
    }
}
