// Stand-in for the Alibaba Baichuan SDK's entry point: starts the service registry, the core stand-in services and the plug-ins.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.executor.ExecutorService;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.globaltrade.item.GlobalItemServiceImpl;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.oauth.OauthLifecycleAdapter;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.security.SecurityGuardService;
import com.alibaba.sdk.android.ut.UserTrackerService;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AlibabaSDK {
    public static Context context;
    public static AppContext appContext;
    private static CountDownLatch started = new CountDownLatch(1);
    private static final Map<String, String> globalProperties = new HashMap<String, String>();

    public static void asyncInit(Context ctx, final InitResultCallback callback) {
        context = ctx.getApplicationContext();
        AppContext app = new AppContext();
        Map<String, String> none = new HashMap<String, String>();
        app.registerService(new Class[]{ExecutorService.class}, new ExecutorService(), none);
        app.registerService(new Class[]{RpcService.class}, new RpcService(), none);
        app.registerService(new Class[]{UserTrackerService.class}, new UserTrackerService(), none);
        app.registerService(new Class[]{SecurityGuardService.class}, new SecurityGuardService(), none);
        app.registerService(new Class[]{LoginService.class}, new LoginService(context), none);
        app.registerService(new Class[]{MediaService.class}, new MediaService(context), none);
        PluginContext pluginContext = new PluginContext();
        new OpenAccountLifecycleAdapter().start(app, pluginContext);
        new OauthLifecycleAdapter().start(app, pluginContext);
        app.registerService(new Class[]{GlobalItemService.class}, new GlobalItemServiceImpl(), none);
        appContext = app;
        started.countDown();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** Waits until asyncInit has run; false when it has not in time. */
    public static boolean awaitStarted(long millis) throws InterruptedException {
        return started.await(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static <T> T getService(Class<T> type) {
        return appContext == null ? null : appContext.getService(type);
    }

    public static String getGlobalProperty(String key) {
        synchronized (globalProperties) {
            return globalProperties.get(key);
        }
    }

    public static void setGlobalProperty(String key, String value) {
        synchronized (globalProperties) {
            globalProperties.put(key, value);
        }
    }
}
