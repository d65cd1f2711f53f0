/*
 * Lifecycle hooks for the OAuth plugin. start registers an OauthServiceImpl under the OauthService
 * interface with an ISV-scope property and keeps the registration. It then copies the services it
 * needs from the app context into OauthContext's static fields. stop unregisters the service and
 * drops the registration, so a later stop does nothing.
 */
package com.alibaba.sdk.android.oauth;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.executor.ExecutorService;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.registry.ServiceRegistration;
import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.session.CredentialService;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.ut.UserTrackerService;

import java.util.Collections;
import java.util.Map;

/**
 * Oauth plugin class
 *
 */
public class OauthLifecycleAdapter implements PluginLifecycleAdapter {
	/**
	 * Property filter that selects the OpenAccount-scoped variant of a service instead of the
	 * default one.
	 */
	public static final Map<String, String> OPEN_ACCOUNT_SCOPE_FILTER = Collections.singletonMap("scope", "OpenAccount");
	
	private ServiceRegistration serviceRegistration;

	@Override
	public void start(AppContext appContext, PluginContext pluginContext) {
		Map<String, String> properties = Collections.singletonMap("$isv_scope$", "true");

		serviceRegistration = appContext.registerService(new Class[] { OauthService.class }, new OauthServiceImpl(), properties);
		OauthContext.appContext = appContext;
		OauthContext.loginService = appContext.getService(LoginService.class);
		// The tracker, RPC and executor services are fetched with an explicit null filter, while
		// login and the default credential service use the one-argument form.
		OauthContext.userTrackerService = appContext.getService(UserTrackerService.class, null);
		OauthContext.rpcService = appContext.getService(RpcService.class, null);
		OauthContext.executorService = appContext.getService(ExecutorService.class, null);
		OauthContext.credentialService = appContext.getService(CredentialService.class);
		// The same interface is fetched twice: the default CredentialService above, and here the
		// variant picked by the OpenAccount scope filter.
		OauthContext.openAccountCredentialService = appContext.getService(CredentialService.class, OPEN_ACCOUNT_SCOPE_FILTER);
		OauthContext.sessionService = appContext.getService(SessionService.class, OPEN_ACCOUNT_SCOPE_FILTER);
	}

	@Override
	public void stop(AppContext appContext, PluginContext pluginContext) {
		// The null check and reset make stop harmless if start never ran or stop is called twice.
		if (serviceRegistration != null) {
			appContext.unregisterService(serviceRegistration);
			serviceRegistration = null;
		}
	}
}
