/*
 * DoubleCheckLoginTask.doWhenException posts this so the default error message is shown on the
 * task's activity from the UI thread.
 */
package com.alibaba.sdk.android.openaccount.ui.task;

import com.alibaba.sdk.android.openaccount.ui.util.MessageUtils;

final class ShowErrorRunnable implements Runnable {
    final DoubleCheckLoginTask task;

    ShowErrorRunnable(DoubleCheckLoginTask doubleCheckLoginTask) {
        this.task = doubleCheckLoginTask;
    }

    @Override
    public final void run() {
        MessageUtils.showDefaultError(this.task.activity);
    }
}
