/*
 * Background job that sends every pending log file in one multipart POST. When the server answers
 * OK with a JSON body whose success flag is true, it deletes those files and empties the pending
 * list. Whatever the outcome, it then clears the logger's uploading flag, and while files remain
 * and retries are left it schedules another attempt on the main thread.
 */
package com.alibaba.sdk.android.media.report;

import android.util.Log;

import com.alibaba.sdk.android.media.Config;
import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MainThreadDelivery;
import com.alibaba.sdk.android.media.utils.MultipartBuilder;
import com.alibaba.sdk.android.media.utils.NetworkResponse;

import java.io.File;

import org.json.JSONObject;

final class LogUploadTask implements Runnable {
    final ReportLogger logger;

    LogUploadTask(ReportLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        try {
            final MultipartBuilder builder = new MultipartBuilder();
            for (final File file : logger.pendingFiles)
                builder.addPart(file.getName(), file);
            final NetworkResponse response = HttpUtils.post(Config.BI_HOST_LOGPUSH, null, builder.build(null));
            if (response != null)
                Log.w("MediaReport", "uploadLogFiles  " + response.getStrBody());
            // A body that is not valid JSON throws inside this condition and is caught below, so
            // the files stay pending for a retry.
            if (response != null && response.isOk() &&
                    new JSONObject(response.getStrBody()).optBoolean("success")) {
                for (File fileToUpload : logger.pendingFiles) {
                	fileToUpload.delete();
                }
                logger.pendingFiles.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
        	// Runs after success, failure or exception alike. uploadRetries starts at 2 and is not
        	// reset here, so this path schedules at most two delayed retries in the logger's
        	// lifetime.
        	if (!logger.pendingFiles.isEmpty() && logger.uploadRetries > 0) {
                logger.uploadRetries--;
                // 3600 * 1000 milliseconds is one hour.
                MainThreadDelivery.MAIN_HANDLER.postDelayed(new RetryUploadTask(this), 3600 * 1000);
            }
            // Cleared last so that upload() can claim the flag and start a new task.
            logger.uploading.set(false);
		}
    }
}
