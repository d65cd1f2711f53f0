package com.alibaba.sdk.android.oauth;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * WeChat callback
 *
 */
public class WXEntryActivity extends WXCallbackActivity {
}
