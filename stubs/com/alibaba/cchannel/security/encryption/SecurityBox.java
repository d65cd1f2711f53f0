// Stand-in for the push channel's security box: AES payloads keyed by text, RSA with a key pair of its own (javax.crypto).
package com.alibaba.cchannel.security.encryption;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityBox {
    private final String appKey;
    private final String appSecret;
    private final KeyPair rsa;
    private final Map<String, String> customState = new HashMap<String, String>();

    public SecurityBox(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        customState.put("platformKey", System.getProperty("cchannel.platformKey", "1"));
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /** A state kept in the box, as the type asked for; null when there is none. */
    public <T> T readCustomState(String key, Class<T> type) {
        String v = customState.get(key);
        if (v == null)
            return null;
        if (type == Integer.class)
            return type.cast(Integer.valueOf(v));
        if (type == Long.class)
            return type.cast(Long.valueOf(v));
        return type.cast(v);
    }

    /** With the app key as the payload key. */
    public byte[] encryptPayload(byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, data, appKey);
    }

    public byte[] decryptPayload(byte[] data) {
        return aes(Cipher.DECRYPT_MODE, data, appKey);
    }

    public byte[] decryptPayload(byte[] data, String key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    public byte[] encryptWithRSA(byte[] data) {
        return rsa(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decryptWithRSA(byte[] data) {
        return rsa(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] aes(int mode, byte[] data, String key) {
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(k, 0, 16, "AES"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] rsa(int mode, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(mode, mode == Cipher.ENCRYPT_MODE ? rsa.getPublic() : rsa.getPrivate());
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
