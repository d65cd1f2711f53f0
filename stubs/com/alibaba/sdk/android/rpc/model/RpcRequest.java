// Stand-in for the Baichuan SDK's RPC request.
package com.alibaba.sdk.android.rpc.model;

import java.util.HashMap;
import java.util.Map;

public class RpcRequest {
    public String target;
    public String seedKey;
    public Map<String, String> filter;
    public final Map<String, Object> params = new HashMap<String, Object>();
}
