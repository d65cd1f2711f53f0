/*
 * TokenLoginRunnable posts this to the UI thread after it refreshes the credentials. At run time
 * it reads the current session from OpenAccountContext.credentialService, converts it with
 * OpenAccountUtils.changeSession and passes it to the login callback.
 */
package com.alibaba.sdk.android.openaccount.task;

import com.alibaba.sdk.android.openaccount.impl.OpenAccountContext;
import com.alibaba.sdk.android.openaccount.util.OpenAccountUtils;

final class LoginSuccessRunnable implements Runnable {
    final TokenLoginRunnable loginRunnable;

    LoginSuccessRunnable(TokenLoginRunnable tokenLoginRunnable) {
        this.loginRunnable = tokenLoginRunnable;
    }

    @Override
    public final void run() {
        this.loginRunnable.callback.onSuccess(OpenAccountUtils.changeSession(1, OpenAccountContext.credentialService.getSession()));
    }
}
