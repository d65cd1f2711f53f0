// Stand-in for the media SDK's per-item operation.
package com.alibaba.sdk.android.media.utils;

public interface Process<T> {
    void perform(T t);
}
