/*
 * Null-or-blank check for strings: whitespace-only input counts as empty.
 */
package com.alibaba.sdk.android.login.util;

public final class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str.trim());
	}
}
