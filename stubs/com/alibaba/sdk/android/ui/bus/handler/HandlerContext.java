// Stand-in for the Baichuan SDK's UI bus: what a handler is given.
package com.alibaba.sdk.android.ui.bus.handler;

public class HandlerContext {
    public String url;
    public HandlerInfo handledBy;

    public HandlerContext(String url) {
        this.url = url;
    }
}
