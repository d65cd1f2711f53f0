/*
 * Logs in with a token. It calls the openaccountloginbytoken RPC, and on success refreshes the
 * stored credentials and posts LoginSuccessRunnable to the UI thread to report the new session.
 */
package com.alibaba.sdk.android.openaccount.task;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountContext;
import com.alibaba.sdk.android.openaccount.model.LoginResult;
import com.alibaba.sdk.android.openaccount.util.OpenAccountUtils;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.alibaba.sdk.android.util.CommonUtils;

final class TokenLoginRunnable implements Runnable {
    final Activity activity;
    final LoginCallback callback;
    final String token;

    TokenLoginRunnable(Activity activity, String token, LoginCallback loginCallback) {
        this.activity = activity;
        this.token = token;
        this.callback = loginCallback;
    }

    @Override
    public final void run() {
        Result loginResult = OpenAccountUtils.toLoginResult(RpcUtils.pureInvoke("token", this.token, "openaccountloginbytoken"));
        // Because of short-circuit evaluation, the cast of data to LoginResult is reached only
        // after isSuccess and code 1 pass. Any failing check, including a code-1 result without
        // loginSuccessResult, is reported as SYSTEM_EXCEPTION and not as the server's code.
        if (!(loginResult.isSuccess() && loginResult.code == 1 && ((LoginResult) loginResult.data).loginSuccessResult != null)) {
            CommonUtils.onFailure(this.callback, ResultCode.SYSTEM_EXCEPTION);
        } else {
            // Credentials are refreshed before the UI task is posted, so LoginSuccessRunnable
            // reads the session from this login.
            OpenAccountContext.credentialService.refreshWhenLogin(OpenAccountUtils.changeToLoginResultData(((LoginResult) loginResult.data).loginSuccessResult));
            OpenAccountContext.executorService.postUITask(new LoginSuccessRunnable(this));
        }
    }
}
