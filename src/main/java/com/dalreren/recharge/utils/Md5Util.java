package com.dalreren.recharge.utils;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * 小写十六进制MD5，charset为空时用UTF-8
     */
    public static String getMD5Str(String str, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(charset == null || charset.length() == 0 ? "UTF-8" : charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            PayLog.printStackTrace(e);
            return "";
        }
    }
}
