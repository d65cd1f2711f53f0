// Stand-in for the media SDK's connectivity watch: asks the ConnectivityManager, tells listeners when the network is back.
package com.alibaba.sdk.android.media.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.sdk.android.media.report.NetStateListener;

public class NetUtils {
    private static NetUtils instance;
    private final Context context;

    private NetUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetUtils getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new NetUtils(context);
        return instance;
    }

    public static boolean isConnection() {
        if (instance == null)
            return false;
        NetworkInfo info = ((ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void register(final NetStateListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (isConnection())
                    listener.onConnected();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
