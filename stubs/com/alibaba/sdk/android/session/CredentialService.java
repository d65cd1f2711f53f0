// Stand-in for the Baichuan SDK's credential service.
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.session.model.Session;

import org.json.JSONObject;

public interface CredentialService {
    void refreshWhenLogin(JSONObject loginResultData);

    Session getSession();

    ResultCode logout();
}
