/*
 * Queued job that turns one report map into a single JSON line and appends it to the logger's
 * current writer, flushing at once so the file length reflects the write.
 */
package com.alibaba.sdk.android.media.report;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

final class LogWriteTask implements Runnable {

    final ReportLogger logger;
    final Map params;

    LogWriteTask(ReportLogger logger, Map params) {
        this.logger = logger;
        this.params = params;
    }

    @Override
    public final void run() {
        final StringBuilder sb = new StringBuilder(new JSONObject(params).toString());
        sb.append("\n");
        final String log = sb.toString();
        try {
            // Locks on the same class object that report() holds while rotating, so a write never
            // lands on a writer that is being closed and replaced.
            synchronized (ReportLogger.class) {
                logger.writer.write(log);
                logger.writer.flush();
            }
        } catch (IOException e) {
            // On failure the line is only echoed to logcat; it is not retried or requeued.
            Log.e("MediaReport", "  log:" + log);
            e.printStackTrace();
        }
    }
}
