/*
 * Passes the handler context on to the inherited handling only while neither DEGRADE_NOT_LOGIN nor
 * AUTO_DEGRADE_NOT_LOGIN is set to "T". When either flag is set, it returns false and skips that
 * handling.
 */
package com.alibaba.sdk.android.login.ui.degrade;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ui.bus.handler.HandlerContext;
import com.alibaba.sdk.android.ui.bus.handler.HandlerInfo;
import com.alibaba.sdk.android.ui.bus.handler.impl.HandlerImpl;

/**
 * Skips login handling while a login degrade flag is set.
 */
public class LoginDegradeHandler extends HandlerImpl {

	public LoginDegradeHandler(HandlerInfo handlerInfo) {
		super(handlerInfo);
	}

	@Override
	public boolean doHandle(HandlerContext handlerContext) {

		// Only the exact string "T" counts as set, because the literal is compared against the
		// property; null or any other value counts as unset.
		if (!"T".equals(AlibabaSDK.getGlobalProperty("DEGRADE_NOT_LOGIN")) && !"T".equals(AlibabaSDK.getGlobalProperty("AUTO_DEGRADE_NOT_LOGIN"))) {
			return super.doHandle(handlerContext);
		}
		
		return false;
	}
}
