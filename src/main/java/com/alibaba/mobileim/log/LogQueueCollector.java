/*
 * Keeps log records in memory and answers queries by regex-matching each record's toString().
 * Writes wrap level, tag and message in a CustomLog offered to a LimitQueue built with size 5000.
 * Every query goes through a TagPattern: a level-and-tag lookup builds a pattern such as
 * "4@im@login" for getLogSession(Log.INFO, "im@login"), level 0 turns the level part into any
 * single digit, and getAllLogSession uses ".*", which matches every record.
 */
package com.alibaba.mobileim.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogQueueCollector implements ILog {
	private static final int MAX_QUEUE_SIZE = 5000;
	/**
	 * Level 0 is never a real Android log level; TagPattern reads it as "any level".
	 */
	private static final int ALL_LEVEL = 0;

	private LimitQueue<CustomLog> logCollectQueue = new LimitQueue<CustomLog>(MAX_QUEUE_SIZE);

	@Override
	public void d(String tag, String msg) {
		addLog(Log.DEBUG, tag, msg);
	}

	@Override
	public void log(int level, String tag, String msg) {
		addLog(level, tag, msg);
	}

	@Override
	public void i(String tag, String msg) {
		addLog(Log.INFO, tag, msg);
	}

	@Override
	public String getLogSession(String tag) {
		TagPattern tagPattern = new TagPattern(ALL_LEVEL, tag);
		return getLogSessionByTagPattern(tagPattern);
	}

	@Override
	public String getAllLogSession() {
		return getLogSessionByPattern(".*");
	}

	@Override
	public String getLogSession(int level, String tag) {
		TagPattern tagPattern = new TagPattern(level, tag);
		return getLogSessionByTagPattern(tagPattern);
	}

	@Override
	public String getLogSessionByPattern(String tagConditionPattern) {
		TagPattern tagPattern = new TagPattern(tagConditionPattern);
		return getLogSessionByTagPattern(tagPattern);
	}

	@Override
	public List<CustomLog> fetchCustomLog(String patternString) {
		TagPattern tagPattern = new TagPattern(patternString);
		return fetchCustomLog(tagPattern);
	}

	public List<CustomLog> fetchCustomLog(TagPattern tagPattern) {
		List<CustomLog> matchCustomLogs = new ArrayList<CustomLog>();
		// The array is sized to the queue's capacity; slots toArray leaves unfilled are null and
		// skipped below.
		CustomLog[] customLogList = new CustomLog[MAX_QUEUE_SIZE];
		customLogList = logCollectQueue.toArray(customLogList);
		for (CustomLog customLog : customLogList) {
			if (customLog == null) {
				continue;
			}
			// find() is used, so the pattern may match anywhere in the record's string, not only
			// at its start.
			if (tagPattern.isMatch(customLog.toString())) {
				matchCustomLogs.add(customLog);
			}
		}
		return matchCustomLogs;
	}

	/**
	 * Returns matching records in queue order, each followed by a newline; with no matches the
	 * result is an empty string.
	 */
	public String getLogSessionByTagPattern(TagPattern tagPattern) {
		StringBuffer detail = new StringBuffer();
		List<String> logDetail = new ArrayList<String>();
		CustomLog[] customLogList = new CustomLog[MAX_QUEUE_SIZE];
		customLogList = logCollectQueue.toArray(customLogList);
		for (CustomLog customLog : customLogList) {
			if (customLog == null) {
				continue;
			}
			if (tagPattern.isMatch(customLog.toString())) {
				logDetail.add(customLog.toString());
			}
		}
		for (String log : logDetail) {
			detail.append(log).append("\n");
		}
		return detail.toString();

	}

	private void addLog(int level, String tag, String msg) {
		CustomLog document = new CustomLog(level, tag, msg);
		logCollectQueue.offer(document);
	}

}
