/*
 * Wraps JSONObject getters so a missing key, a wrong type or a null object returns a fallback
 * instead of throwing. The fallback is the given default for ints, null for strings and objects,
 * and false for booleans.
 */
package com.alibaba.cchannel.util;

import org.json.JSONObject;

/**
 * json utilitys.
 *
 */
public final class JsonUtils {

    public static int optInt(JSONObject object, String key, int defaultVal) {
        int retVal = defaultVal;
        try {
            // getInt also coerces numeric strings, so "7" gives 7, while "abc" throws and falls
            // back to defaultVal.
            retVal = object.getInt(key);
        } catch (Throwable t) {
            retVal = defaultVal;
        }
        return retVal;
    }

    public static String optString(JSONObject object, String key) {
        String val = null;
        try {
            // Non-string values are coerced to their string form, and only a missing key or a null
            // object yields null.
            val = object.getString(key);
        } catch (Throwable e) {
            val = null;
        }
        return val;
    }

    public static JSONObject optJSONObject(JSONObject object, String key) {
        JSONObject val = null;
        try {
            val = object.getJSONObject(key);
        } catch (Throwable e) {
            val = null;
        }
        return val;
    }

    public static boolean optBoolean(JSONObject object, String key) {
        boolean val = false;
        try {
            val = object.getBoolean(key);
        } catch (Throwable e) {
            val = false;
        }
        return val;
    }
}
