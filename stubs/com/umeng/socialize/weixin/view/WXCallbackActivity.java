// Stand-in for Umeng's WeChat callback screen: hands WeChat's answer to the WeChat handler and finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int code = UMSsoHandler.requestCodeOf(SHARE_MEDIA.WEIXIN);
        UMSsoHandler handler = UMSocialService.config.getSsoHandler(code);
        if (handler != null)
            handler.authorizeCallBack(code, RESULT_OK, getIntent());
        finish();
    }
}
