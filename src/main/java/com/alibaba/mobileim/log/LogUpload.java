/*
 * Writes a monitor message to a fresh timestamped directory and runs an UploadProcessor over it.
 * The root is "openim/" on external storage when it is mounted, otherwise the app's private files
 * directory. The zip name joins the timestamp, a stored user id and a fixed suffix, and is kept in
 * a static field for getFileName.
 */
package com.alibaba.mobileim.log;

import android.content.Context;
import android.os.Environment;

import com.alibaba.mobileim.channel.flow.ProcessResult;
import com.alibaba.mobileim.channel.flow.processor.UploadProcessor;
import com.alibaba.mobileim.channel.util.SimpleKVStore;
import com.alibaba.mobileim.channel.util.WXFileTools;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUpload {
	private static final String TAG = "LogUpload";
	private static final String OPENIM_MONITOR_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/openim/";
	/**
	 * Holds the name from the latest call; null until uploadLog has got past its context check
	 * once.
	 */
	private static String filename;

	public static ProcessResult uploadLog(String monitorMsg, Context context) {
		ProcessResult ret = null;
		// Without a context there is no fallback directory, so the method returns null instead of
		// a result.
		if (context == null) {
			WxLog.e(TAG, "executeMonitor method context:" + context);
			return ret;
		}
		// Millisecond timestamps keep directories and zip names from two calls apart unless they
		// fall in the same millisecond.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
		String dateString = formatter.format(new Date());
		String rootDir = OPENIM_MONITOR_DIR;
		String dirPath = OPENIM_MONITOR_DIR + dateString;
		String sdCardStat = Environment.getExternalStorageState();
		if (sdCardStat == null || !sdCardStat.equals(Environment.MEDIA_MOUNTED)) {
			rootDir = context.getFilesDir().getAbsolutePath() + "/";
			dirPath = rootDir + dateString;
		} else {
			File dir = new File(OPENIM_MONITOR_DIR);
			if (!dir.exists()) {
				// Only the shared external root is created here; the dated subdirectory is left to
				// writeFile.
				dir.mkdir();
			}
		}
		filename = dateString + "_" + SimpleKVStore.getStringPrefs("last_user_id_for_log")
				+ "_openim_monitor.zip";
		String zipPath = new StringBuilder(rootDir).append(filename).toString();
		WxLog.i(TAG, zipPath);

		// monitorMsg must be non-null; it is encoded with the platform default charset.
		WXFileTools.writeFile(dirPath, "log_monitor.log", monitorMsg.getBytes());
		UploadProcessor uploadProcessor = new UploadProcessor(zipPath, dirPath);
		ret = uploadProcessor.process();
		// 上传失败时删除
		if (!ret.success) {
			WXFileTools.deleteFile(new File(zipPath));
			WXFileTools.deleteFile(new File(dirPath));
		}
		return ret;
	}

	/**
	 * Reflects only the most recent uploadLog call, whatever its outcome.
	 */
	public static String getFileName() {
		return filename;
	}
}
