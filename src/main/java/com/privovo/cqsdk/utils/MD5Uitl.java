/*
 * Computes MD5 hashes of strings as 32-character lowercase hex, in three variants that differ in
 * input encoding and in how they handle failure.
 */
package com.privovo.cqsdk.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Uitl {

    public static void main(String[] args) {
        MD5Encode("YOUR_APP_KEY#YOUR_APP_SECRET");
    }

    /**
     * Hashes the default-charset bytes of str; any exception, including the NullPointerException
     * from a null str, is printed and gives "".
     */
    public static String digest(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            String shaHex = "";
            for (byte b : digest) {
                // 拿到的是16进制的
                shaHex = Integer.toHexString(b & 0xFF);

                // Pads single hex digits so each byte gives two characters: 0x0a yields "a",
                // written as "0a".
                if (shaHex.length() < 2) {
                    sb.append(0);
                }
                sb.append(shaHex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 计算字符串的MD5值（十六进制小写）
     */
    public static String md5(String targetStr) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(targetStr)) {
            return "";
        }
        String result = "";
        try {
            // 指定加密的方式为MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // 进行加密运算
            byte[] bytes = digest.digest(targetStr.getBytes());
            for (byte b : bytes) {
                // 将整数转换成十六进制形式的字符串 这里与0xff做了一次与操作,
                // 用于将高于8位的数字排除掉
                String str = Integer.toHexString(b & 0xFF);
                // Same padding and charset as digest, so for non-empty input both return the same
                // string.
                result += str.length() == 1 ? "0" + str : str;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Hashes the UTF-8 bytes of s, so non-ASCII input can differ from digest and md5, which use
     * the default charset; returns "" only if MD5 is unavailable, and a null s throws.
     */
    public static String MD5Encode(String s) {

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        try {
            byte[] b = messageDigest.digest(s.getBytes("UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                int v = b[i] & 0xff;
                // Values below 16 give one hex digit, so a leading zero keeps the output at two
                // characters per byte.
                if (v < 16)
                    stringBuffer.append("0");
                stringBuffer.append(Integer.toHexString(v));
            }
            return stringBuffer.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }


    }


}
