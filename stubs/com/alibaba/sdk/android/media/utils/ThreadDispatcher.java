// Stand-in for the media SDK's worker thread: runs the queue's tasks in order.
package com.alibaba.sdk.android.media.utils;

import java.util.concurrent.BlockingQueue;

public class ThreadDispatcher extends Thread {
    private final BlockingQueue<Runnable> queue;

    public ThreadDispatcher(BlockingQueue<Runnable> queue) {
        this.queue = queue;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (true)
                queue.take().run();
        } catch (InterruptedException e) {
            // ends the worker
        }
    }
}
