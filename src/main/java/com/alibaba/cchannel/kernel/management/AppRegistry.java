/*
 * Keeps a process-wide static map from device id, as a string, to a small map of app info with the
 * keys "appID", "packageName" and "account", and mirrors it in the app store reached through the
 * offline task manager. Registering an app first reloads every stored record into the map and
 * drops records whose package is no longer installed. It then writes the new entry to both the map
 * and the store. Removing by device id, or detaching by package name, deletes the entry from both,
 * and detaching also tells the channel client. Account checks read only the static map.
 */
package com.alibaba.cchannel.kernel.management;

import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.cchannel.kernel.ChannelService;
import com.alibaba.cchannel.kernel.persistence.AppStore;
import com.alibaba.cpush.client.ChannelException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 注册表
 *
 */
public final class AppRegistry {

    /**
     * Static, so every AppRegistry instance shares it. ConcurrentHashMap makes single get, put and
     * remove calls thread-safe, but the inner HashMaps are plain, and the multi-step methods below
     * are not atomic.
     */
    private static Map<String, Map<String, String>> appMap = new ConcurrentHashMap<String,
            Map<String, String>>();

    private OfflineTaskManager taskManager;

    private ChannelService service;

    public AppRegistry(ChannelService service, OfflineTaskManager taskManager) {
        this.taskManager = taskManager;
        this.service = service;
    }

    public static Map<String, Map<String, String>> getAppMap() {
        return appMap;
    }

    public final void removeApp(int deviceId) {
        // The info is read before removal because its "appID" is needed to delete the stored
        // record. An unknown device id leaves the store untouched.
        Map<String, String> appInfo = appMap.get(String.valueOf(deviceId));
        appMap.remove(String.valueOf(deviceId));
        if (appInfo != null) {
            taskManager.getAppStore().deleteApp(Integer.parseInt(appInfo.get("appID")));
        }
    }

    /**
     * 判断用户是否已经切换
     */
    public static boolean isAccountChanged(int appId, String account) {

        // Scans every entry for a matching "appID". If several entries match, the last one the
        // iteration visits wins.
        Map<String, String> appInfo = null;
        for (Map<String, String> info : appMap.values())
            if (String.valueOf(appId).equals(info.get("appID")))
                appInfo = info;
        // With a null account the result is true only when no entry has this app id. For example,
        // app id 5 not registered and a null account gives true.
        if (account == null) {
            return appInfo == null;
        }

        if (appInfo == null) {
            return true;
        }
        // An entry registered without an account has no "account" value, so any non-null account
        // counts as changed.
        return !account.equals(appInfo.get("account"));
    }

    public final void registerApp(int deviceId, int appId, String packageName,
                            String account) {

        // 先将已经安装的应用加入到Map里
        AppStore appStore = taskManager.getAppStore();
        // Every registration rebuilds the map from the store, so entries saved in an earlier run
        // come back, and records for removed packages are deleted from the store here.
        List<AppRecord> allRecords = appStore.loadAll();
        if (allRecords != null && allRecords.size() > 0) {
            for (AppRecord record : allRecords) {
                Map<String, String> appInfo = new HashMap<String, String>();
                appInfo.put("appID", record.getAppId() + "");
                appInfo.put("packageName", record.getPackageName());
                appInfo.put("account", record.getAccount());

                // 安装的包才加入到Map里
                if (isPackageInstalled(record.getPackageName())) {
                    // Keyed by the record's own device id, replacing any entry already in the map
                    // under that key.
                    appMap.put(record.getDeviceId() + "", appInfo);
                } else {
                    // 如果删除了，则数据库也删除记录
                    appStore.deleteApp(record.getAppId());
                }
            }
        }

        // The existing info map for this device is reused, so an earlier account survives when
        // account is null, while appID and packageName are overwritten.
        Map<String, String> appInfo = appMap.get(String.valueOf(deviceId));
        if (appInfo == null) {
            appInfo = new HashMap<String, String>();
        }
        appInfo.put("appID", String.valueOf(appId));
        appInfo.put("packageName", packageName);

        if (account != null) {
            appInfo.put("account", account);
        }

        appMap.put(String.valueOf(deviceId), appInfo);

        // save
        AppRecord registerRecord = new AppRecord();
        registerRecord.setDeviceId(deviceId);
        registerRecord.setAppId(appId);
        registerRecord.setPackageName(packageName);
        registerRecord.prepare();
        if (account != null) {
            registerRecord.setAccount(account);
        }
        appStore.save(registerRecord);

    }

    /**
     * 检查应用是否安装在设备上
     */
    private boolean isPackageInstalled(String packageName) {
        boolean isInstalled = false;
        // A null or empty package name counts as not installed, so registerApp deletes stored
        // records that have one.
        if (packageName != null && !"".equals(packageName)) {
            try {
                // getApplicationInfo throws NameNotFoundException when the package is not
                // installed. Flag 0 asks for no extra data.
                service.getContext().getApplicationContext().getPackageManager()
                        .getApplicationInfo(packageName, 0);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
        }
        return isInstalled;
    }

    /**
     * 根据透传进来的PackageName 抹掉appid和deviceid.
     */
    public final void detachByPackage(String packageName) {
        try {
            // A deviceId of -1 means "not found". Only the first matching entry is detached.
            int appId = 0;
            int deviceId = -1;
            // 找到deviceId
            Iterator<Entry<String, Map<String, String>>> entries = appMap.entrySet()
                    .iterator();
            while (entries.hasNext()) {
                Entry<String, Map<String, String>> entry = entries.next();
                Map<String, String> appInfo = entry.getValue();
                if (appInfo != null) {
                    String appBoxPackageName = appInfo.get("packageName");
                    // A null packageName throws here once the map has an entry, and the outer
                    // catch logs it.
                    if (packageName.equals(appBoxPackageName)) {
                        appId = Integer.parseInt(appInfo.get("appID"));
                        deviceId = Integer.parseInt(entry.getKey());
                        break;
                    }
                }
            }

            // The map entry and the store record are removed before detachApp, so a
            // ChannelException from the client still leaves the local entry gone.
            if (deviceId >= 0) {
                appMap.remove(String.valueOf(deviceId));
                taskManager.getAppStore().deleteApp(appId);
                try {
                    this.service.getChannelClient().detachApp(appId);
                } catch (ChannelException e) {
                    Log.e("AliPush", "detach error = ", e);
                }
            }
        } catch (Throwable t) {
            // Catches any parse, store or other failure, so detaching never throws to the caller.
            Log.e("AliPush", "detach error = ", t);
        }
    }
}
