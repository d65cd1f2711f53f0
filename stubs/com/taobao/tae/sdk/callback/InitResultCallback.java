// Stand-in for the Baichuan SDK's start callback.
package com.taobao.tae.sdk.callback;

import com.alibaba.sdk.android.callback.FailureCallback;

public interface InitResultCallback extends FailureCallback {
    void onSuccess();
}
