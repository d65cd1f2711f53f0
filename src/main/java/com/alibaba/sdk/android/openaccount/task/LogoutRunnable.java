/*
 * Logs out through the open-account credential service. On ResultCode.SUCCESS, the callback's
 * onSuccess is posted to the UI thread through LogoutSuccessRunnable, and any other result code is
 * passed unchanged to the callback's failure path.
 */
package com.alibaba.sdk.android.openaccount.task;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountContext;
import com.alibaba.sdk.android.util.CommonUtils;

final class LogoutRunnable implements Runnable {
    final LogoutCallback callback;

    LogoutRunnable(LogoutCallback logoutCallback) {
        this.callback = logoutCallback;
    }

    @Override
    public final void run() {
        ResultCode resultCode = OpenAccountContext.credentialService.logout();
        if (ResultCode.SUCCESS.equals(resultCode)) {
            OpenAccountContext.executorService.postUITask(new LogoutSuccessRunnable(this));
        } else {
            CommonUtils.onFailure(this.callback, resultCode);
        }
    }
}
