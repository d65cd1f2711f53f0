/*
 * Answers a connection-status request by reading the push channel's status from the TCMPushIO
 * singleton and sending it back through the caller's ResultReceiver, wrapped in a TCMResult with
 * code 0.
 */
package com.alibaba.tcms.action;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.TCMResult;

/**
 * This is Action of getting connector status.
 * 
 */
public class ConnectStatusAction implements Action<String> {
    @Override
    public void setContext(Context context) {
    }

    @Override
    public String parser(String event) {
        return event;
    }

    @Override
    public void process(String event, ResultReceiver receiver) {

        // get status from channel
        int status = TCMPushIO.getInstance().getChannelStatus();

        // make result back
        TCMResult<Integer> result = new TCMResult<Integer>();
        result.setCode(0);
        result.setData(status);

        Bundle bundle = new Bundle();
        // The result goes back in its string form under the "data" key with result code 0, so the
        // receiver must read that key.
        bundle.putString("data", result.toString());
        receiver.send(0, bundle);
    }

    @Override
    public boolean checkLogin() {
        return false;
    }
}
