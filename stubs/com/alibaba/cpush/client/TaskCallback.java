// Stand-in for the push client's callback of an offline task.
package com.alibaba.cpush.client;

public interface TaskCallback {
    void onTaskDone(Object task, Object result);
}
