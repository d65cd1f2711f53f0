// Stand-in for the open account's service.
package com.alibaba.sdk.android.openaccount;

import android.app.Activity;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

public interface OpenAccountService {
    OpenAccountSession getSession();

    void tokenLogin(Activity activity, String token, LoginCallback callback);

    void logout(Activity activity, LogoutCallback callback);
}
