// Stand-in for TCMS's logger: android.util.Log.
package com.alibaba.tcms.utils;

import android.util.Log;

public class PushLog {
    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }
}
