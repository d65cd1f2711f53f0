/*
 * encoding URL-encodes a string as UTF-8 and then Base64-encodes the bytes. decode undoes the two
 * steps in reverse order, so decode(encoding(s)) returns s.
 */
package com.zenvovan.util.coding;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.ow2.util.base64.Base64;

public class TransferDispose {
	public static String encoding(String str) throws UnsupportedEncodingException{
		return  new String( Base64.encode(URLEncoder.encode(str,"UTF-8").getBytes()));
	}
	public static String decode(String data) throws UnsupportedEncodingException{
		return URLDecoder.decode(new String(Base64.decode(data.toCharArray())),"UTF-8");
	}
}
