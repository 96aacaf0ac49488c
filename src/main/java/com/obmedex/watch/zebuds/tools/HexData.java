package com.obmedex.watch.zebuds.tools;

import java.util.Arrays;

/**
 * Hex text and byte conversions for the SPP frames. Frames travel as upper-case hex text with one
 * space between bytes ("50 41 06 ..."); parsing ignores spaces, so "504106" reads the same.
 */
public class HexData {
    /**
     * Bytes of firmware carried by one 0x37 frame: the frame template "50410600c10337" gives a
     * length of 0x03c1, the command byte plus 960 bytes.
     */
    public static final int CHUNK_SIZE = 960;

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexData() {
    }

    /**
     * "AB 01" for {0xAB, 0x01}.
     */
    public static String hexToString(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * Reads hex text, with or without spaces, into bytes; other characters are skipped.
     */
    public static byte[] hexstringtobyte(String hex) {
        return stringTobytes(hex);
    }

    public static byte[] stringTobytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        int count = 0;
        int high = -1;
        for (int i = 0; i < hex.length(); i++) {
            int digit = Character.digit(hex.charAt(i), 16);
            if (digit < 0) {
                continue;
            }
            if (high < 0) {
                high = digit;
            } else {
                data[count++] = (byte) ((high << 4) | digit);
                high = -1;
            }
        }
        return Arrays.copyOf(data, count);
    }

    /**
     * The bytes of the hex text from character start on: with spaced text, 9 skips three bytes.
     */
    public static byte[] subString(String hex, int start) {
        return stringTobytes(hex.substring(start));
    }

    /**
     * The image's byte count as four little-endian bytes of spaced hex text, e.g. 4096 gives
     * "00 10 00 00".
     */
    public static String getImageLength(byte[] image) {
        int length = image.length;
        return hexToString(new byte[]{(byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)});
    }

    /**
     * CRC-16/CCITT (polynomial 0x1021, initial 0xFFFF) of the image, 0 to 65535.
     */
    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * The CRC the earbuds report, from its high and low byte.
     */
    public static int getDeviceCrc(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * The image as hex text without spaces, cut into CHUNK_SIZE-byte chunks joined by " :".
     */
    public static String up_date_hexToString(byte[] image) {
        StringBuilder builder = new StringBuilder(image.length * 2 + image.length / CHUNK_SIZE * 2);
        for (int i = 0; i < image.length; i++) {
            if (i > 0 && i % CHUNK_SIZE == 0) {
                builder.append(" :");
            }
            builder.append(DIGITS[(image[i] >> 4) & 0x0F]).append(DIGITS[image[i] & 0x0F]);
        }
        return builder.toString();
    }
}
