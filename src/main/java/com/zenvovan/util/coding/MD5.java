/*
 * Thin wrapper that forwards a string to DecriptTest.MD5 and returns its result.
 */
package com.zenvovan.util.coding;

public class MD5 {
	public static String md5(String st){
		return DecriptTest.MD5(st);
	}
}
