/*
 * Converts video URLs to and from the feed's encoded form with two static methods that share the
 * in-place xor helper. Applying xor twice restores the original bytes, which is why decrypt undoes
 * encrypt.
 */
package com.belvalin.data.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The feed's encoding of video URLs ("expiring_mp4" of "video_source"), shared with the news
 * server: the text's UTF-8 bytes, each XOR-ed with KEY, in standard Base64 without line breaks.
 * decrypt undoes encrypt. The server encodes the URL-encoded URL, because the feed parser
 * URL-decodes what decrypt gives.
 */
public class VideoUrlCrypto {
    private static final int KEY = 0x5A;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String text) {
        if (text == null) {
            // Null becomes "" rather than an error; an empty string also encodes to "".
            return "";
        }
        return Base64.encodeToString(xor(text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    /**
     * Gives "" for null, empty or malformed input.
     */
    public static String decrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            // DEFAULT decoding also accepts line breaks. Bytes that are not valid UTF-8 after xor
            // become replacement characters instead of causing a failure.
            return new String(xor(Base64.decode(text, Base64.DEFAULT)), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static byte[] xor(byte[] bytes) {
        // Changes the array in place and returns it, so callers must pass arrays they own.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ KEY);
        }
        return bytes;
    }
}
