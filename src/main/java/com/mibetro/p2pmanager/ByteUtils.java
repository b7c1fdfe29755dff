package com.mibetro.p2pmanager;

/**
 * Byte helpers for the frame info headers of the AV stream.
 */
public class ByteUtils {

    /** Bytes from index from to index to, both included. */
    public static byte[] subBytes(byte[] src, int from, int to) {
        byte[] out = new byte[to - from + 1];
        System.arraycopy(src, from, out, 0, out.length);
        return out;
    }

    public static int bytesToInt(byte[] bytes, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[littleEndian ? bytes.length - 1 - i : i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }
}
