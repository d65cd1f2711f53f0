// Stand-in for the push protocol's byte buffer.
package com.alibaba.cpush.codec.support;

import java.nio.ByteBuffer;

public class DynamicByteBuffer {
    private ByteBuffer buffer;

    public DynamicByteBuffer(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    public static DynamicByteBuffer allocate(int capacity) {
        return new DynamicByteBuffer(new byte[capacity]);
    }

    public int remaining() {
        return buffer.remaining();
    }

    public DynamicByteBuffer get(byte[] dst) {
        buffer.get(dst);
        return this;
    }

    public void close() {
        buffer = ByteBuffer.allocate(0);
    }
}
