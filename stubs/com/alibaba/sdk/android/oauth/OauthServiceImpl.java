// Stand-in for the open account's third-party sign-in: goes through the first commit's UmengServiceWrapper.
package com.alibaba.sdk.android.oauth;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

import java.util.HashMap;
import java.util.Map;

public class OauthServiceImpl implements OauthService {
    private final Map<Integer, AppCredential> credentials = new HashMap<Integer, AppCredential>();

    @Override
    public void oauth(Activity activity, int oauthPlatform, LoginCallback callback) {
        UmengServiceWrapper.INSTANCE.doOauth(activity, callback, oauthPlatform, credentials);
    }

    @Override
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        UmengServiceWrapper.INSTANCE.authorizeCallback(requestCode, resultCode, data);
    }
}
