// Stand-in for Umeng's social service (a sign-in service, plain stand-in): the platform's sign-in is a confirm dialog whose answer comes back through the platform's SSO handler.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.UUID;

public class UMSocialService {
    public static final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }

    public void doOauthVerify(final Activity activity, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        final UMSsoHandler handler = config.getSsoHandler(UMSsoHandler.requestCodeOf(platform));
        if (handler == null) {
            listener.onError(new com.umeng.socialize.exception.SocializeException("没有添加 " + platform + " 的SSO"), platform);
            return;
        }
        listener.onStart(platform);
        handler.listener = listener;
        new AlertDialog.Builder(activity).setTitle(platform + " 授权登录")
                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = platform.name().toLowerCase() + "_" + Integer.toHexString(activity.getPackageName().hashCode());
                        Intent data = new Intent();
                        data.putExtra(platform == SHARE_MEDIA.SINA ? "uid" : "openid", id);
                        data.putExtra("access_token", UUID.randomUUID().toString());
                        if (platform == SHARE_MEDIA.SINA)
                            data.putExtra("access_key", UUID.randomUUID().toString());
                        handler.authorizeCallBack(handler.getRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.authorizeCallBack(handler.getRequestCode(), Activity.RESULT_CANCELED, null);
                    }
                }).setCancelable(false).show();
    }
}
