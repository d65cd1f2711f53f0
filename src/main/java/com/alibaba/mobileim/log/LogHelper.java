/*
 * Static front for logging: every write drops null tag or message, goes to the current ILog sink,
 * then to an optional callback with the same level. The sink starts as an in-memory
 * LogQueueCollector; setDebugMode(true) swaps in a TaoLog that prints to logcat, after which the
 * session and fetch queries get TaoLog's null results.
 */
package com.alibaba.mobileim.log;

import android.util.Log;

import java.util.List;

public class LogHelper {
	public interface LogCallback {
		void log(int level, String tag, String msg);
	}

	private static ILog ilog = new LogQueueCollector();
	/**
	 * Optional extra listener; null means writes reach only the sink.
	 */
	private static LogCallback logCallback;

	public static void setLogCallback(LogCallback callback) {
		logCallback = callback;
	}

	/**
	 * Passing false does nothing, so once debug mode is on there is no return to the collector
	 * through this method.
	 */
	public static void setDebugMode(boolean debug) {
		if (debug) {
			TaoLog taoLog = new TaoLog();
			taoLog.setLogSwitcher(true);
			ilog = taoLog;
		}
	}

	public static void i(String tag, String msg) {
		if (msg == null || tag == null)
			return;
		ilog.i(tag, msg);
		if (logCallback != null) {
			// The callback gets Log.INFO here and Log.DEBUG from d, matching what the sink was
			// told.
			logCallback.log(Log.INFO, tag, msg);
		}

	}

	public static void d(String tag, String msg) {
		if (msg == null || tag == null)
			return;
		ilog.d(tag, msg);
		if (logCallback != null) {
			logCallback.log(Log.DEBUG, tag, msg);
		}
	}

	public static void log(int level, String tag, String msg) {
		if (msg == null || tag == null)
			return;
		ilog.log(level, tag, msg);
		if (logCallback != null) {
			logCallback.log(level, tag, msg);
		}
	}

	public static String getLogSession(int level, String tag) {
		return ilog.getLogSession(level, tag);
	}

	public static String getLogSession(String tag) {
		return ilog.getLogSession(tag);
	}

	public static String getLogSessionByPattern(String pattern) {
		return ilog.getLogSessionByPattern(pattern);
	}

	public static String getAllLogSession() {
		return ilog.getAllLogSession();
	}

	public static List<CustomLog> fetchCustomLogs(String pattern) {
		return ilog.fetchCustomLog(pattern);
	}
}
