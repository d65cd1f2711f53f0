// Stand-in for the Baichuan SDK's session service over a credential manager.
package com.alibaba.sdk.android.session.impl;

import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.session.model.Session;

public class SessionServiceImpl implements SessionService {
    private final CredentialManager credentialManager;

    public SessionServiceImpl(CredentialManager credentialManager) {
        this.credentialManager = credentialManager;
    }

    @Override
    public Session getSession() {
        return credentialManager.getSession();
    }
}
