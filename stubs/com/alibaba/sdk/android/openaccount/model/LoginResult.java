// Stand-in for the open-account server's sign-in answer.
package com.alibaba.sdk.android.openaccount.model;

import org.json.JSONObject;

public class LoginResult {
    public JSONObject loginSuccessResult;
}
