/*
 * Stand-in for the vendor SDK's byte helper (com.xiaomi.common.util.ByteUtil), which no registry
 * serves: bytes to and from their hexadecimal text.
 */
package com.xiaomi.common.util;

public final class ByteUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteUtil() {
    }

    public static String byteToString(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return text.toString();
    }

    public static byte[] stringToBytes(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
