// Stand-in for the open account's third-party sign-in answer, handed on as a session.
package com.alibaba.sdk.android.oauth;

import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

public class AuthCallback extends OpenAccountSession {
    public Bundle sourceValue;
    public String openId;
    public String accessToken;
    public String accessSecret;
    public int oauthPlatform;
    public String appKey;
    public String appSecret;

    public AuthCallback() {
        super(true, null, null, null);
    }

    @Override
    public String getUserId() {
        return openId;
    }
}
