// Stand-in for the open account's names of a platform's answer fields.
package com.alibaba.sdk.android.oauth;

public class OauthInfoConfig {
    public final String uid;
    public final String accessToken;
    public final String secret;

    public OauthInfoConfig(String uid, String accessToken) {
        this(uid, accessToken, null);
    }

    public OauthInfoConfig(String uid, String accessToken, String secret) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.secret = secret;
    }
}
