// Stand-in for the push channel's holder of its security box.
package com.alibaba.cchannel.security.encryption;

public class SecurityBoxHolder {
    private static SecurityBox box;

    public static synchronized SecurityBox getSecurityBox() {
        if (box == null)
            box = new SecurityBox(System.getProperty("cchannel.appKey", "23015524"), System.getProperty("cchannel.appSecret", "wzg_push_secret"));
        return box;
    }
}
