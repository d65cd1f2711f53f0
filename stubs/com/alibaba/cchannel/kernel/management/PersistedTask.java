// Stand-in for the push channel's task kept in its database: a class with a (String data) constructor and its data.
package com.alibaba.cchannel.kernel.management;

public abstract class PersistedTask implements OfflineTask {
    private long taskId;
    protected final String data;

    protected PersistedTask(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
