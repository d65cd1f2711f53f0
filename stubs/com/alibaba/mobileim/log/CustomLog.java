// Stand-in for Alibaba IM's collected log line: its text starts with level@tag.
package com.alibaba.mobileim.log;

public class CustomLog {
    public final int level;
    public final String tag;
    public final String msg;
    public final long time = System.currentTimeMillis();

    public CustomLog(int level, String tag, String msg) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return level + "@" + tag + " " + time + " " + msg;
    }
}
