package com.mg.usercentersdk.util.mix;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    private static final String UTF8 = "UTF-8";

    public static byte[] getSignature_HmacSHA1ToByte(String content, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA1"));
        return mac.doFinal(content.getBytes(UTF8));
    }

    /**
     * Standard Base64 on one line.
     */
    public static String encodeToBase64StringByDefalut(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeToUrlEncodeString(String value) {
        try {
            return URLEncoder.encode(value, UTF8);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String decodeFromUrlEncodeString(String value) {
        try {
            return URLDecoder.decode(value, UTF8);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Base64 of the MD5 digest of the UTF-8 text; the way passwords travel.
     */
    public static String encodeMd5AndBase64(String value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return encodeToBase64StringByDefalut(md5.digest(value.getBytes(UTF8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
