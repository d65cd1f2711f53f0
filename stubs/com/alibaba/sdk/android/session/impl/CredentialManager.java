// Stand-in for the Baichuan SDK's credential manager: keeps the session in SharedPreferences under the policy's key.
package com.alibaba.sdk.android.session.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.session.CredentialService;
import com.alibaba.sdk.android.session.model.Session;

import org.json.JSONObject;

public class CredentialManager implements CredentialService {
    private final CredentialManagerPolicy policy;
    private SharedPreferences store;
    private JSONObject data;

    public CredentialManager(CredentialManagerPolicy policy) {
        this.policy = policy;
    }

    public void init() {
        store = AlibabaSDK.context.getSharedPreferences("alibaba_sdk_credential", Context.MODE_PRIVATE);
        try {
            String s = store.getString(policy.internalSessionStoreKey, null);
            data = s == null ? null : new JSONObject(s);
        } catch (Exception e) {
            data = null;
        }
    }

    @Override
    public synchronized void refreshWhenLogin(JSONObject loginResultData) {
        data = loginResultData;
        store.edit().putString(policy.internalSessionStoreKey, data.toString()).commit();
    }

    @Override
    public synchronized Session getSession() {
        if (data == null)
            return new OpenAccountSession(false, null, null, null);
        return new OpenAccountSession(true, data.optString("openAccountId"), data.optString("nick"), data.optString("avatarUrl"));
    }

    @Override
    public synchronized ResultCode logout() {
        data = null;
        store.edit().remove(policy.internalSessionStoreKey).commit();
        return ResultCode.SUCCESS;
    }
}
