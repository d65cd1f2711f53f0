// Stand-in for Umeng's WeChat handler.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Activity activity, String appKey, String appSecret) {
        super(activity, appKey, appSecret, SHARE_MEDIA.WEIXIN);
    }
}
