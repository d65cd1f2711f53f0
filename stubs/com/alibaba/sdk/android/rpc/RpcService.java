// Stand-in for the open-account sign-in server: a non-empty token signs in an open account named by it.
package com.alibaba.sdk.android.rpc;

import com.alibaba.sdk.android.rpc.model.RpcRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RpcService {
    public JSONObject invoke(RpcRequest request) throws JSONException {
        JSONObject answer = new JSONObject();
        Object token = request.params.get("token");
        if (request.params.get("loginCheckRequest") instanceof Map)
            token = ((Map) request.params.get("loginCheckRequest")).get("token");
        if (!"openaccountloginbytoken".equals(request.target) && !"openaccountloginAfterDoubleCheckNew".equals(request.target))
            return answer.put("code", 404).put("message", "未知的接口 " + request.target);
        if (token == null || "".equals(token))
            return answer.put("code", 2).put("message", "token无效");
        JSONObject account = new JSONObject().put("openAccountId", "oa_" + token).put("nick", token.toString());
        return answer.put("code", 1).put("message", "").put("data", new JSONObject().put("loginSuccessResult", account));
    }
}
