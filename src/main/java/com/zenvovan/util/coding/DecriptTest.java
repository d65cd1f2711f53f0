/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex.
 */
package com.zenvovan.util.coding;

import java.security.MessageDigest;

public class DecriptTest {
	/**
	 * MD5摘要
	 * @param str 要加密的内容，按UTF-8取字节
	 * @return 32位小写十六进制
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte c : b)
				sb.append(String.format("%02x", c & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Checked errors, and a null input, all surface as RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
