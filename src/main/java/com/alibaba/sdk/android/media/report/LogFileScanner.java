/*
 * Startup scan step run on each file in the log directory. It adds every file's size to the
 * logger's running total, queues non-empty files whose names start with "log" for upload, and
 * deletes the rest, sparing the file currently being written.
 */
package com.alibaba.sdk.android.media.report;

import java.io.File;

final class LogFileScanner implements com.alibaba.sdk.android.media.utils.Process<File> {
    final ReportLogger logger;

    LogFileScanner(ReportLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void perform(File file) {
        final long length = file.length();
        // The size is added before the current-file check, so the total also covers the active
        // file.
        logger.totalSize += length;
        if (!file.equals(logger.currentFile))
            if (file.getName().startsWith("log") && file.length() != 0) logger.pendingFiles.add(file);
            else if (file.delete()) logger.totalSize -= length;
    }
}
