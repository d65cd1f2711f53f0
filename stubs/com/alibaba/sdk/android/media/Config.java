// Stand-in for the media SDK's settings: where report logs are pushed (a setting pointing at this machine).
package com.alibaba.sdk.android.media;

public class Config {
    public static String BI_HOST_LOGPUSH = System.getProperty("media.logpush", "http://localhost:8090/logpush");
}
