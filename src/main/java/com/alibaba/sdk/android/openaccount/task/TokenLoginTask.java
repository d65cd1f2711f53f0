/*
 * Runs TokenLoginRunnable for the given token through InitWaitTask under the name
 * api_openaccount_tokenLogin.
 */
package com.alibaba.sdk.android.openaccount.task;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.task.InitWaitTask;
import com.alibaba.sdk.android.util.CommonUtils;

public final class TokenLoginTask extends InitWaitTask {
    public TokenLoginTask(Activity activity, String token, LoginCallback loginCallback) {
        super(activity, loginCallback, new TokenLoginRunnable(activity, token, loginCallback), "api_openaccount_tokenLogin");
    }

    /**
     * Any throwable during the task is reported to the callback as ResultCode.SYSTEM_EXCEPTION,
     * whatever its cause.
     */
    @Override
    protected final void doWhenException(Throwable t) {
        CommonUtils.onFailure(this.failureCallback, ResultCode.SYSTEM_EXCEPTION);
    }
}
