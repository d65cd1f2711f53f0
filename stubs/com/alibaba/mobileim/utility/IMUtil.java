// Stand-in for Alibaba IM's text helper.
package com.alibaba.mobileim.utility;

public class IMUtil {
    /** True for an English letter. */
    public static boolean isEnglishOnly(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
