// Stand-in for FileNameGenerator of the com.simple image-browser library, which no registry serves:
// a file name made from a URL, the same for the same URL (the MD5 of the URL in hex).
package com.simple.imagebrowser.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileNameGenerator {

    public static String generate(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
