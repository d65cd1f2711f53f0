// Stand-in for TCMS's action: parses an event and answers it to a ResultReceiver.
package com.alibaba.tcms.action;

import android.content.Context;
import android.os.ResultReceiver;

public interface Action<T> {
    void setContext(Context context);

    T parser(String event);

    void process(T event, ResultReceiver receiver);

    boolean checkLogin();
}
