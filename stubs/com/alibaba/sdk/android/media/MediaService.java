// Stand-in for Alibaba's media cloud: keeps uploads under the app's files folder and reports each to the first commit's ReportLogger.
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.report.ReportLogger;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MediaService {
    private static final int CHUNK = 32 * 1024;
    private final File root;
    private final ReportLogger reporter;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, UploadTask> running = new ConcurrentHashMap<String, UploadTask>();

    public MediaService(Context context) {
        root = new File(context.getFilesDir(), "media");
        NetUtils.getInstance(context);
        reporter = new ReportLogger(context);
    }

    public String upload(File file, String namespace, UploadOptions options, UploadListener listener) {
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            in.close();
            return upload(data, file.getName(), namespace, options, listener);
        } catch (Exception e) {
            UploadTask task = new UploadTask(UUID.randomUUID().toString(), 0, options.dir, file.getName());
            deliverFailure(listener, task, e.toString());
            return task.id;
        }
    }

    public String upload(final byte[] data, String name, final String namespace, UploadOptions options, final UploadListener listener) {
        final UploadTask task = new UploadTask(UUID.randomUUID().toString(), data.length,
                options.dir, options.aliases != null ? options.aliases : name);
        running.put(task.id, task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bytes go into a file under the app's files folder, split into 32 KB writes,
                // instead of being sent over the network to Alibaba's media cloud as the real
                // SDK's upload does.
                File out = new File(new File(root, namespace + "/" + task.getResult().dir), task.getResult().name);
                try {
                    out.getParentFile().mkdirs();
                    FileOutputStream o = new FileOutputStream(out);
                    for (int i = 0; i < data.length && !task.cancelled; i += CHUNK) {
                        int n = Math.min(CHUNK, data.length - i);
                        o.write(data, i, n);
                        task.current = i + n;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUploading(task);
                            }
                        });
                        Thread.sleep(5);
                    }
                    o.close();
                    running.remove(task.id);
                    report(namespace, task, task.cancelled ? "cancelled" : "complete");
                    if (task.cancelled) {
                        out.delete();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUploadCancelled(task);
                            }
                        });
                    } else
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUploadComplete(task);
                            }
                        });
                } catch (Exception e) {
                    running.remove(task.id);
                    report(namespace, task, "failed");
                    deliverFailure(listener, task, e.toString());
                }
            }
        }).start();
        return task.id;
    }

    public void cancelUpload(String taskId) {
        UploadTask task = running.get(taskId);
        if (task != null)
            task.cancelled = true;
    }

    /** Where an upload's bytes are kept. */
    public File getFile(String namespace, String dir, String name) {
        return new File(new File(root, namespace + "/" + dir), name);
    }

    private void report(String namespace, UploadTask task, String result) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("namespace", namespace);
        data.put("dir", task.getResult().dir);
        data.put("name", task.getResult().name);
        data.put("size", "" + task.getTotal());
        data.put("result", result);
        reporter.report(data);
    }

    private void deliverFailure(final UploadListener listener, final UploadTask task, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFailed(task, new FailReason(message));
            }
        });
    }
}
