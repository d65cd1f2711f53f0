/*
 * Runs third-party OAuth through the Umeng social SDK for three platform codes and turns the
 * result into an AuthCallback for a LoginCallback. Static tables map each code to a platform and
 * to the Bundle keys that hold the user id, token and secret. doOauth registers the platform's SSO
 * handler with the app key and secret, then starts verification. authorizeCallback must be given
 * the activity result so the SSO handler can finish the flow.
 */
package com.alibaba.sdk.android.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

public class UmengServiceWrapper {

    /**
     * Code 4 maps to QQ, 3 to Sina and 2 to WeChat; any other code gives null for both the
     * platform and the key config.
     */
    private static Map<Integer, SHARE_MEDIA> shareMediaMap = new HashMap<Integer, SHARE_MEDIA>();
    private static Map<Integer, OauthInfoConfig> oauthConfigs = new HashMap<Integer, OauthInfoConfig>();

    static {
        // 4: QQ, 3: Sina Weibo, 2: WeChat
        oauthConfigs.put(4, new OauthInfoConfig("openid", "access_token"));
        // Only Sina names a key for the access secret.
        oauthConfigs.put(3, new OauthInfoConfig("uid", "access_token", "access_key"));
        oauthConfigs.put(2, new OauthInfoConfig("openid", "access_token"));

        shareMediaMap.put(4, SHARE_MEDIA.QQ);
        shareMediaMap.put(3, SHARE_MEDIA.SINA);
        shareMediaMap.put(2, SHARE_MEDIA.WEIXIN);
    }

    /**
     * Static initialisers run in textual order, so the tables above are filled before this
     * instance is built. The public constructor still allows other instances, each with its own
     * service reference.
     */
    public static final UmengServiceWrapper INSTANCE = new UmengServiceWrapper();

    private UMSocialService umengService;

    public UmengServiceWrapper() {
        // config umeng service
        umengService = UMServiceFactory.getUMSocialService("com.umeng.login");
    }

    public void doOauth(final Activity activity, final LoginCallback callback, final int oauthType, final Map<Integer, AppCredential> credentialData) {
        // A missing credential becomes a new AppCredential, so the handlers are built from its
        // unset fields instead of dereferencing null.
        AppCredential credential = credentialData.get(oauthType);
        if (credential == null) {
            credential = new AppCredential();
        }

        SHARE_MEDIA platform = shareMediaMap.get(oauthType);

        final OauthInfoConfig oauthConfig = oauthConfigs.get(oauthType);

        // For any code other than 2, 3 or 4, no handler is added and the platform passed below is
        // null.
        if (oauthType == 3) {
            new SinaSsoHandler(activity, credential.appKey).addToSocialSDK();
        } else if (oauthType == 4) {
            new UMQQSsoHandler(activity, credential.appKey, credential.appSecret).addToSocialSDK();
        } else if (oauthType == 2) {
            new UMWXHandler(activity, credential.appKey, credential.appSecret).addToSocialSDK();
        }

        // Captured as finals so the listener can return them when the asynchronous result arrives.
        final String appkey = credential.appKey;
        final String appSecret = credential.appSecret;

        umengService.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                // Errors map to code -1 and cancellation to -3, both with an empty message.
                callback.onFailure(-1, "");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                AuthCallback authCallback = new AuthCallback();
                authCallback.sourceValue = value;

                String uid = "";
                // Each field falls back to an empty string when the Bundle lacks the configured
                // key.
                if (value.containsKey(oauthConfig.uid)) {
                    uid = value.getString(oauthConfig.uid);
                }
                authCallback.openId = uid;

                String accessToken = "";
                if (value.containsKey(oauthConfig.accessToken)) {
                    accessToken = value.getString(oauthConfig.accessToken);
                }
                authCallback.accessToken = accessToken;

                String accessSecret = "";
                if (value.containsKey(oauthConfig.secret)) {
                    accessSecret = value.getString(oauthConfig.secret);
                }
                authCallback.accessSecret = accessSecret;

                // Returns the platform code and the app key and secret used for the handler
                // alongside the tokens.
                authCallback.oauthPlatform = oauthType;
                authCallback.appKey = appkey;
                authCallback.appSecret = appSecret;

                // return auth info
                callback.onSuccess(authCallback);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                callback.onFailure(-3, "");
            }
        });
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // The handler is looked up by request code; results whose code has no handler are ignored.
        UMSsoHandler handler = umengService.getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
