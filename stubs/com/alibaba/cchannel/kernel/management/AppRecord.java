// Stand-in for the push channel's record of a registered app.
package com.alibaba.cchannel.kernel.management;

public class AppRecord {
    private int deviceId;
    private int appId;
    private String packageName;
    private String account;
    private long registeredTime;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getRegisteredTime() {
        return registeredTime;
    }

    /** Stamps the record before it is saved. */
    public void prepare() {
        registeredTime = System.currentTimeMillis();
    }
}
