/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.qnble.scanner;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the scale vendor's advertisement record (its SDK internals are not served): the
 * raw bytes and the device name, read from the advertisement's length-type-value fields.
 */
public class ScanRecord {
    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;

    private final byte[] bytes;
    private final String deviceName;

    private ScanRecord(byte[] bytes, String deviceName) {
        this.bytes = bytes;
        this.deviceName = deviceName;
    }

    public static ScanRecord parseFromBytes(byte[] record) {
        String name = null;
        int i = 0;
        while (record != null && i < record.length) {
            int length = record[i] & 0xFF;
            if (length == 0 || i + length >= record.length) {
                break;
            }
            int type = record[i + 1] & 0xFF;
            if (type == TYPE_SHORT_NAME || type == TYPE_COMPLETE_NAME) {
                name = new String(record, i + 2, length - 1, StandardCharsets.UTF_8);
            }
            i += length + 1;
        }
        return new ScanRecord(record, name);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
