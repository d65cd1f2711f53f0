/*
 * Quota-trimming step run on each log file. While the logger's running total is at or above
 * MAX_QUOTA, it deletes every file except the current one, subtracting its size and removing it
 * from the upload list.
 */
package com.alibaba.sdk.android.media.report;

import java.io.File;

final class OldLogRemover implements com.alibaba.sdk.android.media.utils.Process<File> {
    final ReportLogger logger;

    OldLogRemover(ReportLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void perform(final File file) {
        if (!file.equals(logger.currentFile)) {
            final long length = file.length();
            // Files are visited in listFiles order, which is not sorted by age, so that order
            // decides which files go first.
            if (logger.totalSize >= ReportLogger.MAX_QUOTA && file.delete()) {
                logger.totalSize -= length;
                logger.pendingFiles.remove(file);
            }
        }
    }
}
