/*
 * Queues offline tasks in two places, both guarded by lock. PersistedTask instances go to a SQLite
 * task store and all other tasks go to an in-memory list. dispatchTasks snapshots the list, adds
 * every stored task, and posts one OfflineTaskRunnable per task to the given Handler. Each
 * runnable removes its task from its source after running it. The constructor also opens the
 * database and creates the app store used by AppRegistry.
 */
package com.alibaba.cchannel.kernel.management;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.cchannel.kernel.persistence.AppStore;
import com.alibaba.cchannel.kernel.persistence.sqlite.DBOpenHelper;
import com.alibaba.cchannel.kernel.persistence.sqlite.SqliteTaskStore;
import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;
import com.alibaba.cpush.client.TaskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @cpush.tag :离线任务管理器
 */
public final class OfflineTaskManager {

    /**
     * Guards pendingTasks and task store changes. OfflineTaskRunnable reaches these
     * package-private fields directly.
     */
    Object lock = new Object();

    /**
     * 待处理任务表
     */
    List<OfflineTask> pendingTasks = new ArrayList<OfflineTask>();

    /**
     * @cpush.tag :sqlite数据库实例对象
     */
    SqliteTaskStore taskStore;

    /**
     * app 的存储
     */
    private AppStore appStore;

    private final Context context;

    public OfflineTaskManager(Context context) {
        super();
        this.context = context;

        // The database file is cache path + "/database/cpush_data.db".
        DBOpenHelper databaseInfo = new DBOpenHelper(context,
                DynamicLibLoaderUtils.getCachePath(context).getAbsolutePath()
                        + File.separator + "database" + File.separator + "cpush_data.db");

        taskStore = new SqliteTaskStore(databaseInfo);
        appStore = new AppStore(context);
        Log.i("CCP", "init sqlite db success");
    }

    /**
     * Returns this so calls can be chained.
     */
    public final OfflineTaskManager addTask(OfflineTask task) {
        Log.i("CCP", "OfflineTaskManager: add task ...");
        synchronized (lock) {
            if (task instanceof PersistedTask) {
                PersistedTask persistTask = (PersistedTask) task;
                taskStore.saveTask(persistTask);
            } else {
                pendingTasks.add(task);
            }
        }
        return this;
    }

    public final AppStore getAppStore() {
        return appStore;
    }

    public final void dispatchTasks(TaskCallback callback, Handler handler) {
        List<OfflineTask> tasks;
        synchronized (lock) {
            // The copy is taken under the lock so runnables can remove from pendingTasks while
            // this method iterates the copy.
            tasks = new ArrayList<OfflineTask>(this.pendingTasks);
        }
        // 待处理任务表
        List<PersistedTask> persistTaskList = taskStore.loadTasks();
        // Stored tasks are loaded outside the lock. A null or empty result adds nothing.
        if (persistTaskList != null && persistTaskList.size() > 0) {
            tasks.addAll(persistTaskList);
        }

        // 执行任务
        for (OfflineTask task : tasks) {
            // Tasks are not removed here, so a second dispatch before the posted runnables run
            // posts the same tasks again.
            handler.post(new OfflineTaskRunnable(this, task, callback));
        }
    }

}
