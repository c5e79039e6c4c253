/*
 * Computes an HMAC-SHA1 of a string with a string key, both taken as UTF-8, and returns the
 * 20-byte MAC as Base64 text.
 */
package com.evrotia.go.account.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSha1 {

    public static String hmacSha1(String source, String key) {
        return computeHmacSha1(source, key);
    }

    private static String computeHmacSha1(String source, String key) {
        try {
            byte[] sourceBytes = source.getBytes("UTF-8");
            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(sourceBytes);
            // A 20-byte MAC encodes to 28 characters ending in one '='.
            String result = Base64.encode(rawHmac);
            return result;
        } catch (Exception e) {
            // Any failure, including a null source or key, surfaces as IllegalArgumentException
            // without the cause.
            throw new IllegalArgumentException("HmacSHA1 Error");
        }
    }
}
