// Stand-in for the open account's helpers between RPC answers, credentials and sessions.
package com.alibaba.sdk.android.openaccount.util;

import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.openaccount.model.LoginResult;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.session.model.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountUtils {
    public static Result<LoginResult> toLoginResult(JSONObject answer) {
        if (answer == null)
            return null;
        Result<LoginResult> result = new Result<LoginResult>();
        result.success = true;
        result.code = answer.optInt("code");
        result.message = answer.optString("message");
        result.data = new LoginResult();
        JSONObject data = answer.optJSONObject("data");
        if (data != null)
            result.data.loginSuccessResult = data.optJSONObject("loginSuccessResult");
        return result;
    }

    public static JSONObject changeToLoginResultData(JSONObject loginSuccessResult) {
        try {
            return new JSONObject(loginSuccessResult.toString()).put("loginTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static OpenAccountSession changeSession(int loginType, Session session) {
        if (session == null || !session.isLogin())
            return new OpenAccountSession(false, null, null, null);
        return new OpenAccountSession(true, session.getUserId(), session.getUser().nick, session.getUser().avatarUrl);
    }
}
