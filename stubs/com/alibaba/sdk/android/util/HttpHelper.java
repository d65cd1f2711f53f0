// Stand-in for the Baichuan SDK's HTTP helper: a map as a URL-encoded query.
package com.alibaba.sdk.android.util;

import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {
    public static String encodeRequest(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
