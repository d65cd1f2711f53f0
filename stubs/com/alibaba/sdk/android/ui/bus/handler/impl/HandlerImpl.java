// Stand-in for the Baichuan SDK's UI bus handler base: handles the context it is given.
package com.alibaba.sdk.android.ui.bus.handler.impl;

import com.alibaba.sdk.android.ui.bus.handler.HandlerContext;
import com.alibaba.sdk.android.ui.bus.handler.HandlerInfo;

public class HandlerImpl {
    protected final HandlerInfo handlerInfo;

    public HandlerImpl(HandlerInfo handlerInfo) {
        this.handlerInfo = handlerInfo;
    }

    public boolean doHandle(HandlerContext handlerContext) {
        handlerContext.handledBy = handlerInfo;
        return true;
    }
}
