// Stand-in for Umeng's social service (sign-in and sharing, plain stand-in): the platform's sign-in is a confirm dialog whose answer comes back through the platform's SSO handler; sharing lists what each platform would be handed.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import com.umeng.socialize.media.BaseShareContent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
    public static final SocializeConfig config = new SocializeConfig();
    public String shareContent;
    public final Map<SHARE_MEDIA, String> appWebSites = new LinkedHashMap<SHARE_MEDIA, String>();
    public final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
        appWebSites.put(platform, url);
    }

    public void setShareMedia(BaseShareContent content) {
        shareMedia.put(content.getTargetPlatform(), content);
    }

    /** Shows, for each platform set, what it would be handed. */
    public void openShare(Activity activity, boolean forceLogin) {
        StringBuilder sb = new StringBuilder();
        for (BaseShareContent c : shareMedia.values())
            sb.append(c.getTargetPlatform()).append(": ").append(c.title).append("\n")
                    .append(c.shareContent).append("\n").append(c.targetUrl).append("\n\n");
        for (Map.Entry<SHARE_MEDIA, String> e : appWebSites.entrySet())
            sb.append(e.getKey()).append(": ").append(shareContent).append(" ").append(e.getValue()).append("\n");
        // The forceLogin argument is ignored and nothing is sent anywhere; Umeng's openShare opens
        // its share board, where the user picks a platform and posts.
        new AlertDialog.Builder(activity).setTitle("分享到").setMessage(sb.toString()).setNegativeButton("取消", null).show();
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void doOauthVerify(final Activity activity, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        final UMSsoHandler handler = platform == null ? null : config.getSsoHandler(UMSsoHandler.requestCodeOf(platform));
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
                        // The id is built from the platform name and a hash of the package name,
                        // so it stays the same across sign-ins from one app, and the tokens are
                        // fresh random UUIDs, where Umeng passes back ids and tokens issued by the
                        // platform itself.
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
