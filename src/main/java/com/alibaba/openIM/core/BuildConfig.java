package com.alibaba.openIM.core;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
