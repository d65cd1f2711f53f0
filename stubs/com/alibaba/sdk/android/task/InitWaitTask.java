// Stand-in for the Baichuan SDK's task that runs off the main thread once the SDK is started.
package com.alibaba.sdk.android.task;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.util.CommonUtils;

public class InitWaitTask {
    protected final Activity activity;
    protected final FailureCallback failureCallback;
    private final Runnable runnable;
    protected final String action;

    public InitWaitTask(Activity activity, FailureCallback failureCallback, Runnable runnable, String action) {
        this.activity = activity;
        this.failureCallback = failureCallback;
        this.runnable = runnable;
        this.action = action;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!AlibabaSDK.awaitStarted(10000))
                        throw new IllegalStateException("AlibabaSDK is not started: " + action);
                    runnable.run();
                } catch (Throwable t) {
                    doWhenException(t);
                }
            }
        }).start();
    }

    protected void doWhenException(Throwable t) {
        CommonUtils.onFailure(failureCallback, ResultCode.SYSTEM_EXCEPTION);
    }
}
