/*
 * Hashes a string with MD5 and renders the digest as hex text.
 */
package com.belvalin.utils.hash;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits; "" gives
     * d41d8cd98f00b204e9800998ecf8427e.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so a byte of -1 prints as ff and not
                // as a negative number; %02x pads 10 to 0a, keeping two digits per byte.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked; every Java platform must support MD5
            // and UTF-8, so callers need no catch.
            throw new RuntimeException(e);
        }
    }
}
