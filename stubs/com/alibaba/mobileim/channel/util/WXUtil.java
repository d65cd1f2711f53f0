// Stand-in for Alibaba IM's URL helper.
package com.alibaba.mobileim.channel.util;

public class WXUtil {
    /** An address without a scheme gets http://; an empty one stays empty. */
    public static String checkHttpUrl(String url) {
        if (url == null || url.trim().length() == 0)
            return "";
        url = url.trim();
        return url.matches("(?i)^https?://.*") ? url : "http://" + url;
    }
}
