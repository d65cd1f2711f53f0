// Stand-in for the push client's error.
package com.alibaba.cpush.client;

public class ChannelException extends Exception {
    public ChannelException(String message) {
        super(message);
    }
}
