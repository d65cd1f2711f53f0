/*
 * Static holder for the app context and the services the OAuth plugin looks up at start, shared
 * through static access instead of being passed around. The fields stay null until
 * OauthLifecycleAdapter.start runs, and its stop leaves them as they are.
 */
package com.alibaba.sdk.android.oauth;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.executor.ExecutorService;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.session.CredentialService;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.ut.UserTrackerService;

public class OauthContext {

	public static AppContext appContext;

	public static LoginService loginService;

	public static UserTrackerService userTrackerService;

	public static RpcService rpcService;

	public static ExecutorService executorService;

	public static CredentialService credentialService;
	
	/**
	 * A separate CredentialService instance chosen by the OpenAccount scope filter, distinct from
	 * the default one above.
	 */
	public static CredentialService openAccountCredentialService;
	
	public static SessionService sessionService;

}
