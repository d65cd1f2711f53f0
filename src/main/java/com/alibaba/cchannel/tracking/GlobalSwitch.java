/*
 * Holds one mutable static flag, true by default.
 */
package com.alibaba.cchannel.tracking;

/**
 * 全局开关。
 *
 */
public final class GlobalSwitch {

    public static boolean enabled = true;
}
