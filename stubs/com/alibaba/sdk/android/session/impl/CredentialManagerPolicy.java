// Stand-in for the Baichuan SDK's credential settings of a plug-in.
package com.alibaba.sdk.android.session.impl;

import java.util.Map;

public class CredentialManagerPolicy {
    public boolean isUpdateUTUser;
    public boolean isUpdateWebCookie;
    public String internalSessionStoreKey;
    public String refreshTokenStoreKey;
    public String seedKey;
    public Map<String, String> filterProperties;
    public long sidForceRefreshInterval;
}
