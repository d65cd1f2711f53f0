// Stand-in for the media SDK's main-thread handler.
package com.alibaba.sdk.android.media.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadDelivery {
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
}
