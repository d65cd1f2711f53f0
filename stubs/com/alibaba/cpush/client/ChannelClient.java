// Stand-in for the push channel's client (the push server is a plain stand-in): apps attached to this device.
package com.alibaba.cpush.client;

import java.util.HashSet;
import java.util.Set;

public class ChannelClient {
    public boolean connected = true;
    public final Set<Integer> attached = new HashSet<Integer>();

    public void detachApp(int appId) throws ChannelException {
        if (!connected)
            throw new ChannelException("channel not connected");
        attached.remove(appId);
    }
}
