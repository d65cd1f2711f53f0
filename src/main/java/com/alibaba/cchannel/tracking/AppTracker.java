/*
 * Sends two kinds of signed tracking requests and records success in default shared preferences.
 * trackAppStart POSTs at most once per calendar day by comparing the stored time with now.
 * trackAppInfo GETs app details until one request gets a non-empty response, then stores 1 so it
 * stops sending. Both build parameters from the device id, app id, app key and platform id, and
 * sign them with SignUtils. Both swallow any exception, so a failure simply retries on the next
 * call.
 */
package com.alibaba.cchannel.tracking;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cchannel.CloudChannelConstants;
import com.alibaba.cchannel.core.config.DeviceConfig;
import com.alibaba.cchannel.core.config.SignUtils;
import com.alibaba.cchannel.core.support.HttpConnectionManager;
import com.alibaba.cchannel.plugin.impl.CloudPushServiceImpl;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用追踪。
 *
 */
public final class AppTracker {

    public static void trackAppStart(Context context, int appId) {
        Calendar lastLaunchTime = Calendar.getInstance();
        // A missing preference reads as 0, the epoch, which is never today, so the first call
        // always sends.
        lastLaunchTime.setTimeInMillis(readLongPreference(context, "KEY_LAUNCH_MARK"));
        Calendar currentTime = Calendar.getInstance();

        // Day of year and year must both match. For example, day 45 of last year and day 45 of
        // this year are not the same day.
        boolean onSameDay = lastLaunchTime.get(Calendar.DAY_OF_YEAR) ==
                currentTime.get(Calendar.DAY_OF_YEAR) &&
                lastLaunchTime.get(Calendar.YEAR) ==
                        currentTime.get(Calendar.YEAR);
        if (!onSameDay) {
            // start tracker
            try {
                SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("deviceId", CloudPushServiceImpl.getInstance().getDeviceID());
                parameters.put("appId", String.valueOf(appId));
                // Appending "" turns the value into a string, so a null becomes the text "null".
                parameters.put("appKey", securityBox.getAppKey() + "");
                parameters.put("platformId",
                        securityBox.readCustomState("platformKey", Integer.class) + "");
                Map<String, Object> realParamMap = SignUtils.generateRequestParameters(context,
                        parameters);
                Log.i("CCP", "request by parameters:" + realParamMap + ", url:" +
                        CloudChannelConstants.get_APP_START_TRACK_URL());

                String response = HttpConnectionManager.readContent(HttpConnectionManager.openConnection(
                        CloudChannelConstants.get_APP_START_TRACK_URL(),
                        realParamMap, "POST"));
                // The mark is written only for a non-empty response, so an empty reply or an
                // exception keeps the old mark and the next call retries.
                if (!TextUtils.isEmpty(response)) {
                    // mark
                    writeLongPreference(context, "KEY_LAUNCH_MARK",
                            Calendar.getInstance().getTimeInMillis());
                }
                Log.d("CCP", response);
            } catch (Exception e) {
                // ignore me
            }

        }


    }

    private static long readLongPreference(Context context, String prefKey) {
        // Returns 0 when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(prefKey, 0);
    }

    private static void writeLongPreference(Context context, String prefKey,
                                            long millisecond) {
        // commit writes synchronously before returning.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(prefKey, millisecond).commit();
    }

    public static void trackAppInfo(Context context, int appId) {
        // Any stored value other than 1, including the default 0, means the info has not been
        // uploaded yet.
        long appInfoUploadMark = readLongPreference(context, "KEY_APP_INFO_MARK");

        // app info upload only once
        if (appInfoUploadMark != 1L) {
            // start tracker
            try {
                SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("deviceId", CloudPushServiceImpl.getInstance().getDeviceID());
                parameters.put("appId", String.valueOf(appId));
                parameters.put("packageName", DeviceConfig.getPackageName(context));
                parameters.put("appVersion", DeviceConfig.getAppVersionName(context));
                parameters.put("channel", DeviceConfig.getChannel(context) + "");
                parameters.put("appKey", securityBox.getAppKey() + "");
                parameters.put("platformId",
                        securityBox.readCustomState("platformKey", Integer.class) + "");
                Map<String, Object> realParamMap = SignUtils.generateRequestParameters(context,
                        parameters);
                Log.i("CCP", "request by parameters:" + realParamMap + ", url:" +
                        CloudChannelConstants.get_APP_INFO_TRACK_URL());
                // Unlike the start tracker, this request is sent as GET.
                String response = HttpConnectionManager.readContent(HttpConnectionManager.openConnection(
                        CloudChannelConstants.get_APP_INFO_TRACK_URL(),
                        realParamMap, "GET"));
                if (!TextUtils.isEmpty(response)) {
                    // mark
                    writeLongPreference(context, "KEY_APP_INFO_MARK",
                            1L);
                }
                Log.d("CCP", response);
            } catch (Exception e) {
                // ignore me
            }
        }
    }


}
