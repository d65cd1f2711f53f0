/*
 * Runs LogoutRunnable through InitWaitTask under the name api_openaccount_logout.
 */
package com.alibaba.sdk.android.openaccount.task;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;
import com.alibaba.sdk.android.task.InitWaitTask;
import com.alibaba.sdk.android.util.CommonUtils;

public final class LogoutTask extends InitWaitTask {
    public LogoutTask(Activity activity, LogoutCallback logoutCallback) {
        super(activity, logoutCallback, new LogoutRunnable(logoutCallback), "api_openaccount_logout");
    }

    /**
     * Whatever the throwable, the failure callback gets ResultCode.SYSTEM_EXCEPTION and no details
     * of the exception.
     */
    @Override
    protected final void doWhenException(Throwable t) {
        CommonUtils.onFailure(this.failureCallback, ResultCode.SYSTEM_EXCEPTION);
    }
}
