/*
 * Builds PendingIntents that start a given service class with an action. It schedules them once or
 * repeatedly, or cancels them, through AlarmManager using wall-clock RTC_WAKEUP times.
 */
package com.alibaba.cchannel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * alarm helper.
 *
 */
public final class AlarmHelper {

    public static PendingIntent createServicePendingIntent(
            Context context, Class<?> clzService, String action) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, clzService);
        mIntent.setAction(action);
        // With request code 0 and flags 0, intents built from the same service and action match,
        // so cancelAlarm with a freshly built one cancels the earlier alarm.
        PendingIntent pIntent = PendingIntent.getService(context, 0, mIntent, 0);
        return pIntent;
    }

    public static void cancelAlarm(Context context, PendingIntent intent) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
    }

    public static void scheduleAlarm(Context context, PendingIntent pIntent, int delaySecs,
                                     boolean repeat) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // The product is computed in int before widening to long, so delaySecs must stay at or
        // below 2,147,483 to remain positive. For example, 60 gives 60000 ms.
        long delay = 1000 * delaySecs;
        // SystemClock.elapsedRealtime() 表示 手机开机到现在的毫秒时间（包括手机的睡眠时间），系统开机启动的时间。
        // RTC_WAKEUP和ELAPSED_REALTIME_WAKEUP分别对应系统时间和系统启动时间，
        // 这两个都是绝对时间，因此在设置下一次启动的相对时间时需要同时增加当前时间。
        if (repeat) {
            // The first fire comes after delay, then it repeats every delay milliseconds.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, delay, pIntent);
        } else {
            // set next alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                    delay, pIntent);
        }
    }


}
