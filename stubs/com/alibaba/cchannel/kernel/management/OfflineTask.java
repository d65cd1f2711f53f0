// Stand-in for the push channel's task that waits for the channel.
package com.alibaba.cchannel.kernel.management;

import com.alibaba.cpush.client.TaskCallback;

public interface OfflineTask {
    void execute(TaskCallback callback);
}
