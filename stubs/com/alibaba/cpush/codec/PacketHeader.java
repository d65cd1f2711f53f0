// Stand-in for the push protocol's packet header.
package com.alibaba.cpush.codec;

public class PacketHeader {
    public boolean encrypted;
    public int qos;
    public boolean needAck;
    public int command;
    public int remainLength;
}
