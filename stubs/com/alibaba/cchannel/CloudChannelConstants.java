// Stand-in for the push channel's addresses: the tracking URLs are settings pointing at this machine.
package com.alibaba.cchannel;

public class CloudChannelConstants {
    public static String get_APP_START_TRACK_URL() {
        return System.getProperty("cchannel.appStartTrackUrl", "http://localhost:8092/track/appStart");
    }

    public static String get_APP_INFO_TRACK_URL() {
        return System.getProperty("cchannel.appInfoTrackUrl", "http://localhost:8092/track/appInfo");
    }
}
