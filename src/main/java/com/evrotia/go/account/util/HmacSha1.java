package com.evrotia.go.account.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSha1 {

    public static String hmacSha1(String source, String key) {
        return computeHmacSha1(source, key);
    }

    private static String computeHmacSha1(String source, String key) {
        try {
            byte[] keyBytes = source.getBytes("UTF-8");
            byte[] sourceBytes = key.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(sourceBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(keyBytes);
            String result = Base64.encode(rawHmac);
            return result;
        } catch (Exception e) {
            throw new IllegalArgumentException("HmacSHA1 Error");
        }
    }
}
