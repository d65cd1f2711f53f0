// Stand-in for Alibaba IM's processing step.
package com.alibaba.mobileim.channel.flow;

public interface TaskProcessor {
    ProcessResult process();

    String getTaskDesc();
}
