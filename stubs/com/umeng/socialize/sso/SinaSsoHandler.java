// Stand-in for Umeng's Sina Weibo SSO handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler(Activity activity, String appKey) {
        super(activity, appKey, null, SHARE_MEDIA.SINA);
    }
}
