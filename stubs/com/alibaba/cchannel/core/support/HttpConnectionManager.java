// Stand-in for the push channel's HTTP helper over HttpURLConnection.
package com.alibaba.cchannel.core.support;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpConnectionManager {
    /** GET puts the parameters in the query, POST in a form body. */
    public static HttpURLConnection openConnection(String url, Map<String, Object> params, String method) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet())
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        boolean post = "POST".equals(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(method);
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        return conn;
    }

    /** The body of a 200 answer, else null. */
    public static String readContent(HttpURLConnection conn) throws Exception {
        try {
            if (conn.getResponseCode() != 200)
                return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; )
                b.write(buf, 0, n);
            in.close();
            return b.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
