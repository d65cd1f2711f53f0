// Stand-in for the open account's third-party sign-in service.
package com.alibaba.sdk.android.openaccount;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public interface OauthService {
    /** @param oauthPlatform 4 QQ, 3 Sina, 2 WeChat */
    void oauth(Activity activity, int oauthPlatform, LoginCallback callback);

    void authorizeCallback(int requestCode, int resultCode, Intent data);
}
