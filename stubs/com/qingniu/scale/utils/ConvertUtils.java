/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.utils;

/**
 * Stand-in for the scale vendor's byte helpers (its SDK internals are not served).
 */
public class ConvertUtils {

    /**
     * The low length bytes of value, most significant first.
     */
    public static byte[] long2Bytes(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >> (8 * (length - 1 - i)));
        }
        return bytes;
    }

    public static int byte2Int(byte b) {
        return b & 0xFF;
    }
}
