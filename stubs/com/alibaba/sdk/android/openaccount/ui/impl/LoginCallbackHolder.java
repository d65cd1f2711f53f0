// Stand-in for the open-account login screen's holder of the caller's callback.
package com.alibaba.sdk.android.openaccount.ui.impl;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public class LoginCallbackHolder {
    public static LoginCallback loginCallback;
}
