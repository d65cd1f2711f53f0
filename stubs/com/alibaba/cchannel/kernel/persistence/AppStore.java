// Stand-in for the push channel's store of registered apps, kept on the device (SharedPreferences, one JSON record per app).
package com.alibaba.cchannel.kernel.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.cchannel.kernel.management.AppRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppStore {
    private final SharedPreferences prefs;

    public AppStore(Context context) {
        prefs = context.getSharedPreferences("cchannel_apps", Context.MODE_PRIVATE);
    }

    public List<AppRecord> loadAll() {
        List<AppRecord> records = new ArrayList<AppRecord>();
        for (Object v : prefs.getAll().values())
            try {
                JSONObject j = new JSONObject((String) v);
                AppRecord r = new AppRecord();
                r.setDeviceId(j.getInt("deviceId"));
                r.setAppId(j.getInt("appId"));
                r.setPackageName(j.optString("packageName", null));
                r.setAccount(j.optString("account", null));
                records.add(r);
            } catch (Exception e) {
                android.util.Log.e("CCP", "bad app record", e);
            }
        return records;
    }

    public void save(AppRecord r) {
        try {
            JSONObject j = new JSONObject().put("deviceId", r.getDeviceId()).put("appId", r.getAppId())
                    .put("packageName", r.getPackageName()).put("account", r.getAccount()).put("registeredTime", r.getRegisteredTime());
            prefs.edit().putString(String.valueOf(r.getAppId()), j.toString()).commit();
        } catch (Exception e) {
            android.util.Log.e("CCP", "save app record", e);
        }
    }

    public void deleteApp(int appId) {
        prefs.edit().remove(String.valueOf(appId)).commit();
    }
}
