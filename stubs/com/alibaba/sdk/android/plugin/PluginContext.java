// Stand-in for the Baichuan SDK's plug-in context.
package com.alibaba.sdk.android.plugin;

import com.alibaba.sdk.android.plugin.config.PluginConfigurations;

public class PluginContext {
    private final PluginConfigurations configurations = new PluginConfigurations();

    public PluginConfigurations getPluginConfigurations() {
        return configurations;
    }
}
