// Stand-in for Alibaba IM's result of a processing step.
package com.alibaba.mobileim.channel.flow;

public class ProcessResult {
    public int errorCode;
    public boolean success;
    public Object obj;

    public ProcessResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
