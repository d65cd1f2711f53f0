// Stand-in for the media SDK's upload failure.
package com.alibaba.sdk.android.media.utils;

public class FailReason {
    public final String message;

    public FailReason(String message) {
        this.message = message;
    }
}
