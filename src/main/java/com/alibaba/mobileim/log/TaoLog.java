/*
 * Prints to Android logcat with an "im@" prefix added to the tag, but only after
 * setLogSwitcher(true) and only for non-null tag and message. log dispatches the five levels from
 * VERBOSE to ERROR; any other level is dropped. No records are kept, so every query method returns
 * null.
 */
package com.alibaba.mobileim.log;

import android.util.Log;

import java.util.List;

public final class TaoLog implements ILog {
	/**
	 * Off by default; while false every write is silently ignored.
	 */
	private boolean isPrintLog = false;

	public boolean getLogStatus() {
		return isPrintLog;
	}

	public void setLogSwitcher(boolean open) {
		this.isPrintLog = open;
	}

	@Override
	public void log(int level, String tag, String msg) {
		// Log.ASSERT and unknown levels match no branch and print nothing.
		if (level == Log.VERBOSE) {
			v(tag, msg);
		} else if (level == Log.DEBUG) {
			d(tag, msg);
		} else if (level == Log.INFO) {
			i(tag, msg);
		} else if (level == Log.WARN) {
			w(tag, msg);
		} else if (level == Log.ERROR) {
			e(tag, msg);
		}
	}

	@Override
	public void d(String tag, String msg) {
		if (isPrintLog && tag != null && msg != null) {
			// With tag "im@login" the logcat tag becomes "im@im@login".
			Log.d("im@" + tag, msg);
		}
	}

	public void e(String tag, String msg) {
		if (isPrintLog && tag != null && msg != null) {
			Log.e("im@" + tag, msg);
		}
	}

	@Override
	public void i(String tag, String msg) {
		if (isPrintLog && tag != null && msg != null) {
			Log.i("im@" + tag, msg);
		}
	}

	public void v(String tag, String msg) {
		if (isPrintLog && tag != null && msg != null) {
			Log.v("im@" + tag, msg);
		}
	}

	public void w(String tag, String msg) {
		if (isPrintLog && tag != null && msg != null) {
			Log.w("im@" + tag, msg);
		}
	}

	@Override
	public String getLogSession(int level, String tag) {
		// No history is stored, so this and the other queries have nothing to return.
		return null;
	}

	@Override
	public String getLogSession(String tag) {
		return null;
	}

	@Override
	public String getLogSessionByPattern(String pattern) {
		return null;
	}

	@Override
	public String getAllLogSession() {
		return null;
	}

	@Override
	public List<CustomLog> fetchCustomLog(String patternString) {
		return null;
	}

}
