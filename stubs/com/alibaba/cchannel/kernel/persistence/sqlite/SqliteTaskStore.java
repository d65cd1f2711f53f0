// Stand-in for the push channel's task store: each persisted task's class and data in the database.
package com.alibaba.cchannel.kernel.persistence.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.alibaba.cchannel.kernel.management.PersistedTask;

import java.util.ArrayList;
import java.util.List;

public class SqliteTaskStore {
    private final DBOpenHelper helper;

    public SqliteTaskStore(DBOpenHelper helper) {
        this.helper = helper;
    }

    public void saveTask(PersistedTask task) {
        ContentValues v = new ContentValues();
        v.put("type", task.getClass().getName());
        v.put("data", task.getData());
        task.setTaskId(helper.getWritableDatabase().insert("tasks", null, v));
    }

    public List<PersistedTask> loadTasks() {
        List<PersistedTask> tasks = new ArrayList<PersistedTask>();
        Cursor c = helper.getReadableDatabase().query("tasks", new String[]{"id", "type", "data"}, null, null, null, null, "id");
        while (c.moveToNext())
            try {
                PersistedTask t = (PersistedTask) Class.forName(c.getString(1)).getConstructor(String.class).newInstance(c.getString(2));
                t.setTaskId(c.getLong(0));
                tasks.add(t);
            } catch (Exception e) {
                Log.e("CCP", "can't load task " + c.getString(1), e);
            }
        c.close();
        return tasks;
    }

    public void deleteTask(Long taskId) {
        helper.getWritableDatabase().delete("tasks", "id=?", new String[]{String.valueOf(taskId)});
    }
}
