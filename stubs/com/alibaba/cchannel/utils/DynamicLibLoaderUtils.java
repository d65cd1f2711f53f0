// Stand-in for the push channel's storage folders.
package com.alibaba.cchannel.utils;

import android.content.Context;

import java.io.File;

public class DynamicLibLoaderUtils {
    public static File getCachePath(Context context) {
        File dir = new File(context.getFilesDir(), "cchannel");
        dir.mkdirs();
        return dir;
    }
}
