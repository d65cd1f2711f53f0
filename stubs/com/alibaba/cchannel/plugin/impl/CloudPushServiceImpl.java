// Stand-in for the push service: this device's id (made once per run).
package com.alibaba.cchannel.plugin.impl;

import java.util.UUID;

public class CloudPushServiceImpl {
    private static final CloudPushServiceImpl instance = new CloudPushServiceImpl();
    private final String deviceId = UUID.randomUUID().toString().replace("-", "");

    public static CloudPushServiceImpl getInstance() {
        return instance;
    }

    public String getDeviceID() {
        return deviceId;
    }
}
