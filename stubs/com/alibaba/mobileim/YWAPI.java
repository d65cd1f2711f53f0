// Stand-in for Alibaba IM's entry point (the IM server is a plain stand-in).
package com.alibaba.mobileim;

import android.app.Application;
import android.util.Log;

public class YWAPI {
    public static Application application;
    private static YWIMKit kit;
    private static boolean logOutput;

    public static void enableSDKLogOutput(boolean enable) {
        logOutput = enable;
    }

    public static void init(Application application, String appKey) {
        YWAPI.application = application;
        kit = new YWIMKit(application, appKey);
        if (logOutput)
            Log.i("YWAPI", "init " + appKey);
    }

    public static YWIMKit getIMKitInstance() {
        return kit;
    }
}
