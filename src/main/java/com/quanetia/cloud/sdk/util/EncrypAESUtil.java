/*
 * Computes HMAC-SHA256 signatures as hex strings, with the key and string data encoded as UTF-8.
 */
package com.quanetia.cloud.sdk.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * 签名工具类
 */
public class EncrypAESUtil {

    /**
     * HMAC-SHA256签名，结果为小写十六进制
     */
    public static String encryptHMACSHA256(byte[] data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // BigInteger drops leading zero bytes, so %064x pads back to the full 64 hex digits of
            // the 32-byte digest.
            return String.format("%064x", new BigInteger(1, mac.doFinal(data)));
        } catch (GeneralSecurityException e) {
            // Checked security exceptions are rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static String encryptHMACSHA256(String data, String key) {
        return encryptHMACSHA256(data.getBytes(StandardCharsets.UTF_8), key);
    }

}
