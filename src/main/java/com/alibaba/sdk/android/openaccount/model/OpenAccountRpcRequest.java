/*
 * An RpcRequest preset with the open-account seed key and scope filter, matching the credential
 * policy set up in OpenAccountLifecycleAdapter.start.
 */
package com.alibaba.sdk.android.openaccount.model;

import com.alibaba.sdk.android.openaccount.impl.OpenAccountLifecycleAdapter;
import com.alibaba.sdk.android.rpc.model.RpcRequest;

public class OpenAccountRpcRequest extends RpcRequest {
    public OpenAccountRpcRequest() {
        this.seedKey = OpenAccountLifecycleAdapter.SEED_KEY;
        this.filter = OpenAccountLifecycleAdapter.OPEN_ACCOUNT_SCOPE_FILTER;
    }
}
