// Stand-in for the media SDK's network listener: uploads pending logs when the network is back.
package com.alibaba.sdk.android.media.report;

public class NetStateListener {
    final ReportLogger logger;

    NetStateListener(ReportLogger logger) {
        this.logger = logger;
    }

    public void onConnected() {
        logger.upload();
    }
}
