/*
 * Finishes a login that needed a second check. asyncExecute sends the token to the
 * openaccountloginAfterDoubleCheckNew RPC with risk-control info. onPostExecute then either
 * refreshes the credentials, calls the callback and runs LoginActivity.onLoginSuccess, or shows an
 * error message on the task's activity. doWhenException shows the default error through
 * ShowErrorRunnable on the UI thread.
 */
package com.alibaba.sdk.android.openaccount.ui.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountContext;
import com.alibaba.sdk.android.openaccount.model.LoginResult;
import com.alibaba.sdk.android.openaccount.ui.impl.LoginCallbackHolder;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.alibaba.sdk.android.openaccount.ui.util.MessageUtils;
import com.alibaba.sdk.android.openaccount.util.OpenAccountUtils;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.alibaba.sdk.android.task.TaskWithDialog;

import java.util.HashMap;

public final class DoubleCheckLoginTask extends TaskWithDialog {
    private String token;

    @Override
    protected final Object asyncExecute(Object[] params) {
        HashMap request = new HashMap();
        // A null token is left out of the request map and not sent as a null value.
        if (this.token != null) {
            request.put("token", this.token);
        }
        return OpenAccountUtils.toLoginResult(RpcUtils.pureInvokeWithRiskControlInfo("loginCheckRequest", request, "openaccountloginAfterDoubleCheckNew"));
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Result result = (Result) obj;
        super.onPostExecute(result);
        try {
            // A null result shows the default error and never reaches the login callback.
            if (result == null) {
                MessageUtils.showDefaultError(this.activity);
                return;
            }
            switch (result.code) {
                case 1:
                    // Only code 1 with a loginSuccessResult counts as success. The activity must
                    // be a LoginActivity, and the credentials are refreshed before getSession is
                    // read, so the callback gets this login's session.
                    if (((LoginResult) result.data).loginSuccessResult != null) {
                        OpenAccountContext.credentialService.refreshWhenLogin(OpenAccountUtils.changeToLoginResultData(((LoginResult) result.data).loginSuccessResult));
                        LoginCallbackHolder.loginCallback.onSuccess(OpenAccountUtils.changeSession(1, OpenAccountContext.credentialService.getSession()));
                        ((LoginActivity) this.activity).onLoginSuccess();
                        return;
                    }
                    // Code 1 without a success result falls through to the message display, like
                    // any other code.
                    break;
            }
            // The server's message is shown when it is non-empty, otherwise the default error.
            if (result.message == null || result.message.length() <= 0) {
                MessageUtils.showDefaultError(this.activity);
            } else {
                MessageUtils.showMessage(this.activity, result.message);
            }
        } catch (Throwable th) {
            // Any error in handling the result, including a failed cast, is logged and the default
            // error is shown.
            Log.e("TaskWithToastMessage", "after post execute error", th);
            MessageUtils.showDefaultError(this.activity);
        }
    }

    public DoubleCheckLoginTask(Activity activity, String token) {
        super(activity);
        this.token = token;
    }

    @Override
    protected final void doWhenException(Throwable th) {
        OpenAccountContext.executorService.postUITask(new ShowErrorRunnable(this));
    }
}
