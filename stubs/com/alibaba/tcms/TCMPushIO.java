// Stand-in for TCMS's push connection (plain stand-in): its channel status.
package com.alibaba.tcms;

public class TCMPushIO {
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTED = 1;
    private static final TCMPushIO instance = new TCMPushIO();
    public volatile int channelStatus = STATUS_DISCONNECTED;

    public static TCMPushIO getInstance() {
        return instance;
    }

    public int getChannelStatus() {
        return channelStatus;
    }
}
