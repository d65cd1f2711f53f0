// Stand-in for Taobao's sign-in service (plain stand-in): a confirm dialog signs in the account the settings name, kept in SharedPreferences.
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

public class LoginService {
    private final SharedPreferences store;

    public LoginService(Context context) {
        store = context.getSharedPreferences("taobao_session", Context.MODE_PRIVATE);
    }

    public void showLogin(Activity activity, final LoginCallback callback) {
        final String nick = System.getProperty("taobao.nick", "淘宝体验用户");
        new AlertDialog.Builder(activity).setTitle("淘宝授权登录")
                .setMessage("以 " + nick + " 登录哇掌柜")
                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the real Taobao sign-in, which authenticates the user against
                        // Taobao's own account service, this stub signs in whatever id, nick and
                        // avatar the system properties name, or their fixed defaults, as soon as
                        // the dialog's confirm button is pressed.
                        store.edit().putString("id", System.getProperty("taobao.uid", "2088000001"))
                                .putString("nick", nick)
                                .putString("avatarUrl", System.getProperty("taobao.avatar", "http://localhost:8090/img/avatar.png"))
                                .commit();
                        callback.onSuccess(getSession());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure(-3, "用户取消授权");
                    }
                }).setCancelable(false).show();
    }

    public void logout(Activity activity, LogoutCallback callback) {
        store.edit().clear().commit();
        callback.onSuccess();
    }

    public Session getSession() {
        final String id = store.getString("id", null);
        final User user = id == null ? null : new User(id, store.getString("nick", ""), store.getString("avatarUrl", ""));
        return new Session() {
            @Override
            public boolean isLogin() {
                return id != null;
            }

            @Override
            public String getUserId() {
                return id;
            }

            @Override
            public User getUser() {
                return user;
            }
        };
    }
}
