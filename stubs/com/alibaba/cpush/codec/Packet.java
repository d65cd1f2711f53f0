// Stand-in for the push protocol's packet.
package com.alibaba.cpush.codec;

public class Packet {
    private final PacketHeader header;

    public Packet(PacketHeader header) {
        this.header = header;
    }

    public PacketHeader getHeader() {
        return header;
    }
}
