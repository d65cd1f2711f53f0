/*
 * Contract for a log sink: writes at fixed or given levels, plus queries returning matching
 * records as text or as CustomLog lists.
 */
package com.alibaba.mobileim.log;

import java.util.List;

public interface ILog {

	public void d(String tag, String msg);

	public void i(String tag, String msg);

	public void log(int level, String tag, String msg);

	public String getLogSession(int level, String tag);

	public String getLogSession(String tag);

	public String getLogSessionByPattern(String pattern);

	public String getAllLogSession();

	public List<CustomLog> fetchCustomLog(String patternString);

}
