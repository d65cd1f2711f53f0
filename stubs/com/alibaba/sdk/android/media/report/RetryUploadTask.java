// Stand-in for the media SDK's retry of a log upload.
package com.alibaba.sdk.android.media.report;

final class RetryUploadTask implements Runnable {
    final LogUploadTask task;

    RetryUploadTask(LogUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.logger.upload();
    }
}
