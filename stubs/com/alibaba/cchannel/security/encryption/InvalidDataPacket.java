// Stand-in for the push channel's error for a packet that can't be read.
package com.alibaba.cchannel.security.encryption;

public class InvalidDataPacket extends Exception {
    public InvalidDataPacket(String message) {
        super(message);
    }
}
