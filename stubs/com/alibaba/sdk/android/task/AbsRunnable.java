// Stand-in for the Baichuan SDK's runnable base: reports what the task throws.
package com.alibaba.sdk.android.task;

import android.util.Log;

public abstract class AbsRunnable implements Runnable {
    @Override
    public void run() {
        try {
            runWithoutException();
        } catch (Throwable t) {
            Log.e("AlibabaSDK", "task failed", t);
        }
    }

    public abstract void runWithoutException();
}
