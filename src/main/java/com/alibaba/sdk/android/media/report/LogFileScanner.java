package com.alibaba.sdk.android.media.report;

import java.io.File;

final class LogFileScanner implements com.alibaba.sdk.android.media.utils.Process<File> {
    final ReportLogger l;

    LogFileScanner(ReportLogger l) {
        this.l = l;
    }

    @Override
    public final void perform(File file) {
        final long length = file.length();
        l.totalSize += length;
        if (!file.equals(l.currentFile))
            if (file.getName().startsWith("log") && file.length() != 0) l.pendingFiles.add(file);
            else if (file.delete()) l.totalSize -= length;
    }
}
