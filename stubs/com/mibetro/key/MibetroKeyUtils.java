/*
 * Stand-in for the vendor's request-signing library (com.mibetro.key), which is not served:
 * the signature is the MD5 (32 hex digits) of the channel, the timestamp (empty when null) and the
 * text, joined with '|'. The backend stand-in signs its answers the same way.
 */
package com.mibetro.key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MibetroKeyUtils {
    public String sign(Long channel, Long ts, String text) {
        String source = channel + "|" + (ts == null ? "" : ts) + "|" + text;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String generateSig(Long channel, Long ts, String text) {
        return sign(channel, ts, text);
    }
}
