// Stand-in for the media SDK's HTTP answer.
package com.alibaba.sdk.android.media.utils;

public class NetworkResponse {
    public final int statusCode;
    private final String body;

    public NetworkResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public boolean isOk() {
        return statusCode >= 200 && statusCode < 300;
    }

    public String getStrBody() {
        return body;
    }
}
