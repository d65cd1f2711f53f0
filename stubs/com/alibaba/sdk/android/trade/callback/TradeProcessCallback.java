// Stand-in for the Baichuan SDK's trade callback.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.callback.FailureCallback;

public interface TradeProcessCallback extends FailureCallback {
}
