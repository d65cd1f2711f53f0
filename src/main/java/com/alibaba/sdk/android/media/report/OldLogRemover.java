package com.alibaba.sdk.android.media.report;

import java.io.File;

final class OldLogRemover implements com.alibaba.sdk.android.media.utils.Process<File> {
    final ReportLogger l;

    OldLogRemover(ReportLogger l) {
        this.l = l;
    }

    @Override
    public final void perform(final File file) {
        if (!file.equals(l.currentFile)) {
            final long length = file.length();
            if (l.totalSize >= ReportLogger.MAX_QUOTA && file.delete()) {
                l.totalSize -= length;
                l.pendingFiles.remove(file);
            }
        }
    }
}
