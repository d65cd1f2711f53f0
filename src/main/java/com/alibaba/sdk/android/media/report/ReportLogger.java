/*
 * Records report maps as JSON lines in per-day files under the app cache's log directory and
 * uploads finished files. The constructor opens today's file, scans the directory to build the
 * size total and upload list, trims files when over quota, starts a dispatcher on the task queue,
 * tries an upload and registers a network listener. report() rotates files when the date changes
 * and queues a LogWriteTask. upload() starts a LogUploadTask only when files are pending, the
 * network is up and no upload is running.
 */
package com.alibaba.sdk.android.media.report;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.media.utils.NetUtils;
import com.alibaba.sdk.android.media.utils.ThreadDispatcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReportLogger implements Reporter {


    /**
     * 18 * 1024 * 1024 = 18,874,368 bytes.
     */
    static final int MAX_QUOTA = 18 * 1024 * 1024;
    private final File logDir;
    File currentFile;
    FileWriter writer;
    int uploadRetries = 2;

    /**
     * The quoted literal yields names that start with "log_" followed by year, month and day.
     * These names pass LogFileScanner's "log" prefix test, and a change of name marks the day
     * boundary used for rotation.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("'log'_yyyyMMdd");
    final AtomicBoolean uploading = new AtomicBoolean(false);
    final ArrayList<File> pendingFiles = new ArrayList<File>();
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

    public ReportLogger(Context context) {
        logDir = new File(context.getCacheDir(), "log");
        if (!logDir.exists()) logDir.mkdirs();
        // Must run before the scans so that currentFile is set and both scanners skip the active
        // file.
        rotateFile();
        forEachFile(logDir, new LogFileScanner(this));
        if (totalSize > MAX_QUOTA )
            forEachFile(logDir, new OldLogRemover(this));
        new ThreadDispatcher(taskQueue).start();
        upload();
        NetUtils.getInstance(context).register(new NetStateListener(this));
    }

    // total size of the files in the log directory
    int totalSize = 0;

    private void rotateFile() {
        currentFile = new File(logDir, currentFileName());
        // The writer is null on the first call, made from the constructor.
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        writer = openWriter(currentFile);
    }

    private String currentFileName() {
        final Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }

    /**
     * Append mode lets a restart on the same day continue the existing file; returns null if
     * opening fails.
     */
    private static FileWriter openWriter(final File file) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer;
    }

    /**
     * Does nothing when listFiles returns null, as it does for a path that is not a readable
     * directory.
     */
    private static void forEachFile(final File dir, com.alibaba.sdk.android.media.utils.Process<File> op) {
        final File[] files = dir.listFiles();
        if (files != null)
            for (final File file : files)
                if (file != null) op.perform(file);
    }

    @Override
    public final void report(final Map<String, String> data) {
        if (data == null) return;
        synchronized (ReportLogger.class) {
            final String fileName = currentFileName();
            // The name holds only the date, so this branch runs on the first report after the
            // local date changes.
            if (!fileName.equals(currentFile.getName())) {
                // An empty old file is deleted. A non-empty one joins the upload list only when no
                // upload is in flight, since LogUploadTask iterates over that list and clears it.
                if (currentFile.length() == 0)
                    currentFile.delete();
                else if (!uploading.get())
                    pendingFiles.add(currentFile);
                rotateFile();
            }
        }
        // Queued outside the lock; the write itself happens later, when the task is taken from the
        // queue.
        taskQueue.add(new LogWriteTask(this, data));
    }

    final void upload() {
        Log.i("MediaReport", "inUpload:" + uploading.get() + " uploadFiles.size:" + pendingFiles.size() + " Net.isConnection: " + NetUtils.isConnection());
        // compareAndSet checks and claims the flag in one atomic step, so two callers cannot both
        // start a task; LogUploadTask clears the flag when it finishes.
        if (pendingFiles.size() != 0 && NetUtils.isConnection() && uploading.compareAndSet(false, true)) {
            new Thread(new LogUploadTask(this)).start();
        }
    }

}
