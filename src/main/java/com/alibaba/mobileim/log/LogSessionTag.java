/*
 * Tag constants for log sessions, each carrying an "im@" prefix.
 */
package com.alibaba.mobileim.log;

public class LogSessionTag {
    public static final String MSGSEND = "im@msgsend";
    public static final String MSGRECV = "im@msgrecv";
    public static final String LOGIN = "im@login";
    public static final String ROAMING = "im@roaming";
    public static final String BASE_ENV_CHECK = "im@env";

}
