// Stand-in for the push protocol's helpers.
package com.alibaba.cpush.codec.support;

import java.io.ByteArrayOutputStream;

public class ProtocolUtils {
    /** 7 bits a byte, lowest first; the high bit says more follows. */
    public static byte[] encodeVariableNumber(int number) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        do {
            int b = number & 0x7f;
            number >>>= 7;
            out.write(number > 0 ? b | 0x80 : b);
        } while (number > 0);
        return out.toByteArray();
    }
}
