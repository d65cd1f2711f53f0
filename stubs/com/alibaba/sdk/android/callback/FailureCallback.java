// Stand-in for the Baichuan SDK's common base of its callbacks.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {
    void onFailure(int code, String msg);
}
