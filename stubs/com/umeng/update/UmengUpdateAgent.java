// Stand-in for Umeng's update check (plain stand-in: no update is ever found).
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "没有发现新版本");
    }
}
