/*
 * Starts and stops the open-account plugin. start builds a credential manager with an open-account
 * policy and registers it together with a session service and the OpenAccountService
 * implementation. It then copies the needed platform services into OpenAccountContext's static
 * fields. stop withdraws the three registrations it holds and leaves the static fields in
 * OpenAccountContext as they are.
 */
package com.alibaba.sdk.android.openaccount.impl;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.executor.ExecutorService;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.config.PluginConfigurations;
import com.alibaba.sdk.android.registry.ServiceRegistration;
import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.security.SecurityGuardService;
import com.alibaba.sdk.android.session.CredentialService;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.session.impl.CredentialManager;
import com.alibaba.sdk.android.session.impl.CredentialManagerPolicy;
import com.alibaba.sdk.android.session.impl.SessionServiceImpl;
import com.alibaba.sdk.android.ut.UserTrackerService;

import java.util.Collections;
import java.util.Map;

public class OpenAccountLifecycleAdapter implements PluginLifecycleAdapter {
    /**
     * Scope filter shared by the credential policy, the credential and session registrations, the
     * filtered lookups in start, and OpenAccountRpcRequest. Collections.singletonMap makes it
     * immutable.
     */
    public static final Map<String, String> OPEN_ACCOUNT_SCOPE_FILTER = Collections.singletonMap("scope", "OpenAccount");
    /**
     * Seed key given both to the credential policy and to every OpenAccountRpcRequest, so both
     * name the same key.
     */
    public static final String SEED_KEY = "openaccount_seed_key";
    private ServiceRegistration serviceRegistration;
    private ServiceRegistration credentialRegistration;
    private ServiceRegistration sessionRegistration;

    @Override
    public void start(AppContext appContext, PluginContext pluginContext) {
        PluginConfigurations pluginConfigurations = pluginContext.getPluginConfigurations();
        // The policy turns off user-tracking and web-cookie updates, and stores the internal
        // session and refresh token under open-account keys.
        CredentialManagerPolicy credentialManagerPolicy = new CredentialManagerPolicy();
        credentialManagerPolicy.isUpdateUTUser = false;
        credentialManagerPolicy.isUpdateWebCookie = false;
        credentialManagerPolicy.internalSessionStoreKey = "openaccount_internal_session";
        credentialManagerPolicy.refreshTokenStoreKey = "openaccount_refresh_token";
        credentialManagerPolicy.seedKey = SEED_KEY;
        credentialManagerPolicy.filterProperties = OPEN_ACCOUNT_SCOPE_FILTER;
        // Read from the plugin configuration, with 10000 passed as the default value.
        credentialManagerPolicy.sidForceRefreshInterval = pluginConfigurations.getLongValue("sidForceRefreshInterval", 10000);
        CredentialManager credentialManager = new CredentialManager(credentialManagerPolicy);
        // init runs before the manager is registered, so it is set up before any consumer can get
        // it from the registry.
        credentialManager.init();
        // The OpenAccountService registration is tagged with this property, while the credential
        // and session registrations use the scope filter instead.
        Map<String, String> properties = Collections.singletonMap("$isv_scope$", "true");
        this.serviceRegistration = appContext.registerService(new Class[]{OpenAccountService.class}, new OpenAccountServiceImpl(), properties);
        this.credentialRegistration = appContext.registerService(new Class[]{CredentialService.class}, credentialManager, OPEN_ACCOUNT_SCOPE_FILTER);
        this.sessionRegistration = appContext.registerService(new Class[]{SessionService.class}, new SessionServiceImpl(credentialManager), OPEN_ACCOUNT_SCOPE_FILTER);
        // The lookups come after the registrations so that the lookups filtered by
        // OPEN_ACCOUNT_SCOPE_FILTER can match the credential and session services registered just
        // above.
        OpenAccountContext.appContext = appContext;
        OpenAccountContext.userTrackerService = appContext.getService(UserTrackerService.class, null);
        OpenAccountContext.rpcService = appContext.getService(RpcService.class, null);
        OpenAccountContext.executorService = appContext.getService(ExecutorService.class, null);
        OpenAccountContext.credentialService = appContext.getService(CredentialService.class, OPEN_ACCOUNT_SCOPE_FILTER);
        OpenAccountContext.sessionService = appContext.getService(SessionService.class, OPEN_ACCOUNT_SCOPE_FILTER);
        OpenAccountContext.securityGuardService = appContext.getService(SecurityGuardService.class);
    }

    @Override
    public void stop(AppContext appContext, PluginContext pluginContext) {
        // Each registration is unregistered at most once and then nulled, so calling stop again,
        // or before start, does nothing.
        if (this.serviceRegistration != null) {
            appContext.unregisterService(this.serviceRegistration);
            this.serviceRegistration = null;
        }
        if (this.credentialRegistration != null) {
            appContext.unregisterService(this.credentialRegistration);
            this.credentialRegistration = null;
        }
        if (this.sessionRegistration != null) {
            appContext.unregisterService(this.sessionRegistration);
            this.sessionRegistration = null;
        }
    }
}
