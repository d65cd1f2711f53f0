/*
 * Runs one offline task on the handler's thread, then, under the manager's lock, removes it from
 * the task store by id if it is persisted, or from the pending list otherwise.
 */
package com.alibaba.cchannel.kernel.management;

import android.util.Log;

import com.alibaba.cpush.client.TaskCallback;

/**
 * offline task runnable.
 *
 */
final class OfflineTaskRunnable implements Runnable {


    final OfflineTaskManager manager;

    final OfflineTask task;

    final TaskCallback callback;

    OfflineTaskRunnable(OfflineTaskManager manager, OfflineTask task, TaskCallback callback) {
        this.manager = manager;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // 执行任务
            task.execute(callback);
            // Removal happens only after execute returns normally. If it throws, the catch skips
            // this step, so the task stays and is dispatched again on the next call.
            synchronized (manager.lock) {
                // 任务执行完删除
                if (task instanceof PersistedTask) {
                    PersistedTask persistTask = (PersistedTask) task;
                    manager.taskStore.deleteTask(Long.valueOf(persistTask.getTaskId()));
                } else {
                    manager.pendingTasks.remove(task);
                }
            }
        } catch (Throwable t) {
            Log.e("CCP", "ex", t);
        }
    }

}
