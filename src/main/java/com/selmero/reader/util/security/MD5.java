/*
 * Hashes UTF-8 text with MessageDigest and writes each digest byte as two hex digits.
 */
package com.selmero.reader.util.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits, the form passwords are sent in.
 */
public class MD5 {

    /**
     * Null gives "", like BookFileUtil.md5.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a Byte as unsigned, so byte -1 gives "ff" and 5 gives "05".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this branch is not expected to run.
            return "";
        }
    }
}
