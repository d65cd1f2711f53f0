// Stand-in for the open account's RPC helper: builds the first commit's OpenAccountRpcRequest for the RPC service.
package com.alibaba.sdk.android.openaccount.util;

import com.alibaba.sdk.android.openaccount.impl.OpenAccountContext;
import com.alibaba.sdk.android.openaccount.model.OpenAccountRpcRequest;

import java.util.Map;

import org.json.JSONObject;

public class RpcUtils {
    public static JSONObject pureInvoke(String key, Object value, String target) {
        OpenAccountRpcRequest request = new OpenAccountRpcRequest();
        request.target = target;
        request.params.put(key, value);
        try {
            return OpenAccountContext.rpcService.invoke(request);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject pureInvokeWithRiskControlInfo(String key, Map<String, ?> value, String target) {
        return pureInvoke(key, value, target);
    }
}
