// Stand-in for Umeng's QQ SSO handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appKey, String appSecret) {
        super(activity, appKey, appSecret, SHARE_MEDIA.QQ);
    }
}
