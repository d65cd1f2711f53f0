// Stand-in for the push channel's request signing: adds a time and an HMAC-SHA1 of the sorted parameters.
package com.alibaba.cchannel.core.config;

import android.content.Context;

import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    public static Map<String, Object> generateRequestParameters(Context context, Map<String, String> params) throws Exception {
        TreeMap<String, Object> all = new TreeMap<String, Object>(params);
        all.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : all.entrySet())
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SecurityBoxHolder.getSecurityBox().getAppSecret().getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder sign = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes("UTF-8")))
            sign.append(String.format("%02x", b & 0xff));
        all.put("sign", sign.toString());
        return all;
    }
}
