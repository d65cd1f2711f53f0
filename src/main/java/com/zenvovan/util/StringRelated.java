/*
 * Finds the first http or https link in free text and reads one query parameter from a URL, both
 * by plain string scanning.
 */
package com.zenvovan.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringRelated {
	/**
	 * 取出一段文字中的第一个http(s)链接
	 * @return 链接，没有时返回空字符串
	 */
	public static String getUrl(String text) {
		Matcher m = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+").matcher(text);
		return m.find() ? m.group() : "";
	}

	/**
	 * 取链接中某个参数的值
	 * @return 参数值，没有该参数时返回null
	 */
	public static String getParameter(String url, String name) {
		int q = url.indexOf('?');
		if (q == -1)
			return null;
		// Anything after '#' is cut off first. The value is returned as written, not URL-decoded,
		// the first matching pair wins, and a key without '=' yields "".
		String query = url.substring(q + 1);
		int h = query.indexOf('#');
		if (h != -1)
			query = query.substring(0, h);
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq == -1 ? pair : pair.substring(0, eq);
			if (key.equals(name))
				return eq == -1 ? "" : pair.substring(eq + 1);
		}
		return null;
	}
}
