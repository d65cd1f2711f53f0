// Stand-in for Alibaba IM's bounded queue: drops the oldest past its limit.
package com.alibaba.mobileim.log;

import java.util.LinkedList;

public class LimitQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public synchronized boolean offer(E e) {
        super.offer(e);
        while (size() > limit)
            poll();
        return true;
    }

    @Override
    public synchronized <T> T[] toArray(T[] a) {
        return super.toArray(a);
    }
}
