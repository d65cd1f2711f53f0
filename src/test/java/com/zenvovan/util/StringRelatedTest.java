/*
 * Checks that StringRelated pulls a link out of a share text, with or without a leading "http",
 * and reads single query parameters, giving null for a missing one. It also checks that
 * TransferDispose round-trips text with '&', '=' and '%', and that MD5 digests are 32 hex
 * characters.
 */
package com.zenvovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvovan.util.coding.MD5;
import com.zenvovan.util.coding.TransferDispose;

import org.junit.Test;

public class StringRelatedTest {
	@Test
	public void findsTheLinkInAShareTextAndItsId() {
		// The link is cut out of surrounding Chinese text and ends at the space after it.
		String url = StringRelated.getUrl("【夏季新款连衣裙】http://item.taobao.com/item.htm?spm=a1.2&id=42 点击链接，再选择浏览器打开");
		assertEquals("http://item.taobao.com/item.htm?spm=a1.2&id=42", url);
		assertEquals("42", StringRelated.getParameter(url, "id"));
		assertEquals("a1.2", StringRelated.getParameter(url, "spm"));
		assertNull(StringRelated.getParameter(url, "uid"));
		assertEquals("https://detail.tmall.com/item.htm?id=9", StringRelated.getUrl("复制 https://detail.tmall.com/item.htm?id=9"));
	}

	@Test
	public void codingRoundTripsAndDigests() throws Exception {
		String s = "哇掌柜 & 搭配=100%";
		assertEquals(s, TransferDispose.decode(TransferDispose.encoding(s)));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
		assertEquals(32, MD5.md5("哇掌柜").length());
	}
}
