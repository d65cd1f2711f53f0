// Stand-in for Umeng's SSO handler of one platform: hands the platform's answer to the waiting listener.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public abstract class UMSsoHandler {
    public final Activity activity;
    public final String appKey;
    public final String appSecret;
    public final SHARE_MEDIA platform;
    public SocializeListeners.UMAuthListener listener;

    protected UMSsoHandler(Activity activity, String appKey, String appSecret, SHARE_MEDIA platform) {
        this.activity = activity;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.platform = platform;
    }

    public static int requestCodeOf(SHARE_MEDIA platform) {
        return 5650 + platform.ordinal();
    }

    public int getRequestCode() {
        return requestCodeOf(platform);
    }

    public void addToSocialSDK() {
        UMSocialService.config.setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        SocializeListeners.UMAuthListener l = listener;
        listener = null;
        if (l == null)
            return;
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null)
            l.onComplete(data.getExtras(), platform);
        else
            l.onCancel(platform);
    }
}
