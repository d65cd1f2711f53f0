// Stand-in for the Baichuan SDK's JSON helper.
package com.alibaba.sdk.android.util;

import org.json.JSONObject;

public class JSONUtils {
    /** The key's text, null when it is missing or null. */
    public static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
