// Stand-in for the open account's service: sessions from OpenAccountContext, sign-in and sign-out through the first commit's tasks.
package com.alibaba.sdk.android.openaccount.impl;

import android.app.Activity;

import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.task.LogoutTask;
import com.alibaba.sdk.android.openaccount.task.TokenLoginTask;
import com.alibaba.sdk.android.openaccount.util.OpenAccountUtils;

public class OpenAccountServiceImpl implements OpenAccountService {
    @Override
    public OpenAccountSession getSession() {
        return OpenAccountUtils.changeSession(1, OpenAccountContext.sessionService.getSession());
    }

    @Override
    public void tokenLogin(Activity activity, String token, LoginCallback callback) {
        new TokenLoginTask(activity, token, callback).execute();
    }

    @Override
    public void logout(Activity activity, LogoutCallback callback) {
        new LogoutTask(activity, callback).execute();
    }
}
