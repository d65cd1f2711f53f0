// Stand-in for the media SDK's upload task: its progress and where the upload is kept.
package com.alibaba.sdk.android.media.upload;

public class UploadTask {
    public final String id;
    private final long total;
    public volatile long current;
    public volatile boolean cancelled;
    private final Result result;

    public UploadTask(String id, long total, String dir, String name) {
        this.id = id;
        this.total = total;
        this.result = new Result(dir, name);
    }

    public long getTotal() {
        return total;
    }

    public long getCurrent() {
        return current;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        public final String dir;
        public final String name;

        Result(String dir, String name) {
            this.dir = dir;
            this.name = name;
        }
    }
}
