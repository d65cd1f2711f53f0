/*
 * Runs on the UI thread after a successful logout and calls onSuccess on the LogoutRunnable's
 * callback.
 */
package com.alibaba.sdk.android.openaccount.task;

final class LogoutSuccessRunnable implements Runnable {
    final LogoutRunnable logoutRunnable;

    LogoutSuccessRunnable(LogoutRunnable logoutRunnable) {
        this.logoutRunnable = logoutRunnable;
    }

    @Override
    public final void run() {
        this.logoutRunnable.callback.onSuccess();
    }
}
