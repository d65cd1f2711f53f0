// Stand-in for Alibaba IM's key-value store: SharedPreferences of the app YWAPI was started with.
package com.alibaba.mobileim.channel.util;

import android.content.Context;

import com.alibaba.mobileim.YWAPI;

public class SimpleKVStore {
    public static final String PREFS = "ywPrefsTools";

    public static String getStringPrefs(String key) {
        if (YWAPI.application == null)
            return "";
        return YWAPI.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
