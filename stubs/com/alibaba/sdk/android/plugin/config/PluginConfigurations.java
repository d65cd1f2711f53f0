// Stand-in for the Baichuan SDK's plug-in settings: system properties, else the default.
package com.alibaba.sdk.android.plugin.config;

public class PluginConfigurations {
    public long getLongValue(String key, long defaultValue) {
        return Long.getLong(key, defaultValue);
    }
}
