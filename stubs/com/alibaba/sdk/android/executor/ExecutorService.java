// Stand-in for the Baichuan SDK's executor: runs UI tasks on the main thread.
package com.alibaba.sdk.android.executor;

import android.os.Handler;
import android.os.Looper;

public class ExecutorService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postUITask(Runnable runnable) {
        handler.post(runnable);
    }
}
