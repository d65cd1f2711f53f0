// Stand-in for Alibaba IM's login (plain stand-in): succeeds when an open-account session exists.
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.SimpleKVStore;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;

public class IYWLoginService {
    public boolean loggedIn;

    public void login(Object param, final IWxCallback callback) {
        OpenAccountService openAccount = AlibabaSDK.getService(OpenAccountService.class);
        final boolean ok = openAccount != null && openAccount.getSession().isLogin();
        loggedIn = ok;
        if (ok)
            YWAPI.application.getSharedPreferences(SimpleKVStore.PREFS, 0).edit()
                    .putString("last_user_id_for_log", openAccount.getSession().getUserId()).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok)
                    callback.onSuccess();
                else
                    callback.onError(-1, "未登录openAccount");
            }
        });
    }
}
