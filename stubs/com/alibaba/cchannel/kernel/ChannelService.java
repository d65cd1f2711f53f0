// Stand-in for the push channel's service: its context and its client.
package com.alibaba.cchannel.kernel;

import android.content.Context;

import com.alibaba.cpush.client.ChannelClient;

public class ChannelService {
    private final Context context;
    private final ChannelClient client = new ChannelClient();

    public ChannelService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ChannelClient getChannelClient() {
        return client;
    }
}
