// Stand-in for the Baichuan SDK's UI bus: what a handler is.
package com.alibaba.sdk.android.ui.bus.handler;

public class HandlerInfo {
    public String name;

    public HandlerInfo(String name) {
        this.name = name;
    }
}
