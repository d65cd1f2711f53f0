// Stand-in for the open account's app keys of a sign-in platform.
package com.alibaba.sdk.android.oauth;

public class AppCredential {
    public String appKey;
    public String appSecret;
}
