/*
 * Decodes a GATT payload from a byte array with a forward-only cursor. Each fixed-size read first
 * checks the remaining length and throws EOFException instead of reading past the end. Multi-byte
 * integers and floats are little-endian, and signed values are derived from the unsigned reads.
 * Both string reads take everything left.
 */
package com.ralledex.ble.gatt;

import java.io.EOFException;
import java.nio.charset.Charset;

public class ByteArrayReader {
    /**
     * Index of the next unread byte; it only ever moves forward.
     */
    private int offset = 0;
    private byte[] data;

    public ByteArrayReader(byte[] data){
        this.data = data;
    }

    public byte readByte() throws EOFException {
        checkAvaliable(1);
        byte ret = data[offset];
        offset+=1;
        return ret;
    }

    public int readUint8() throws EOFException {
        checkAvaliable(1);
        int ret = unsignedByteToInt(data[offset]);
        offset+=1;
        return ret;
    }

    public boolean readBoolean() throws EOFException {
        return readUint8() == 1;
    }

    public int readUint16() throws EOFException {
        checkAvaliable(2);
        // The low byte comes first: bytes 0x34, 0x12 give 0x1234 (4660).
        int ret = unsignedBytesToInt(data[offset], data[offset+1]);
        offset+=2;
        return ret;
    }

    public int readUint32() throws EOFException {
        checkAvaliable(4);
        int ret = unsignedBytesToInt(data[offset], data[offset+1], data[offset+2], data[offset+3]);
        offset+=4;
        return ret;
    }

    public float readFloat() throws EOFException {
        checkAvaliable(4);
        float ret = ByteArrayReader.getFloat(data, offset);
        offset += 4;
        return ret;
    }

    public static float getFloat(byte[] b, int offset) {
        return Float.intBitsToFloat(getInt(b, offset));
    }

    /**
     * Builds the int little-endian and masks each byte to its own lane, so a negative byte's sign
     * extension cannot spill over: {0x01,0x02,0x03,0x04} gives 0x04030201. It does no bounds check
     * of its own.
     */
    public static int getInt(byte[] b, int offset) {
        return  b[offset + 3] << 24 & 0xFF000000 |
                b[offset + 2] << 16 & 0x00FF0000 |
                b[offset + 1] << 8  & 0x0000FF00 |
                b[offset + 0]       & 0x000000FF;
    }

    public int readSint8() throws EOFException {
        return unsignedToSigned(readUint8(), 8);
    }

    public int readSint16() throws EOFException {
        return unsignedToSigned(readUint16(), 16);
    }

    public int readSint32() throws EOFException {
        return unsignedToSigned(readUint32(), 32);
    }

    public int readBcd8() throws EOFException {
        checkAvaliable(1);
        // The high nibble is the tens digit and the low nibble is the units: 0x42 gives 42.
        int ret = (((data[offset] & 0xFF) >> 4) * 10) + (data[offset] & 0x0F);
        offset++;
        return ret;
    }

    public int readBcd16() throws EOFException {
        // The first byte holds the high-order digit pair: 0x12, 0x34 give 1234.
        return readBcd8() * 100 + readBcd8();
    }

    public String readString() throws EOFException {
        // This consumes the whole rest of the buffer, so it must be the last field read.
        String v = new String(data, offset, data.length - offset, Charset.forName("UTF-8"));
        offset = data.length;
        return v;
    }

    public String readStringByUtf16() throws EOFException {
        String v = new String(data, offset, data.length - offset, Charset.forName("UTF-16LE"));
        offset = data.length;
        return v;
    }

    private void checkAvaliable(int size) throws EOFException {
        // Throws when fewer than size bytes remain after offset.
        if(offset + size > data.length){
            throw new EOFException();
        }
    }

    private int unsignedBytesToInt(byte b0, byte b1) {
        return unsignedByteToInt(b0) + (unsignedByteToInt(b1) << Byte.SIZE);
    }

    private int unsignedBytesToInt(byte b0, byte b1, byte b2, byte b3) {
        return unsignedByteToInt(b0) + (unsignedByteToInt(b1) << Byte.SIZE)
                + (unsignedByteToInt(b2) << 2 * Byte.SIZE)
                + (unsignedByteToInt(b3) << 3 * Byte.SIZE);
    }

    /**
     * unsigned byte to int
     */
    private int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }

    private int unsignedToSigned(int unsigned, int size) {
        int signed = unsigned;
        // If the top bit of the size-bit field is set, the result is the lower bits minus
        // 2^(size-1): for size 8, 0xF0 gives -(128 - 112) = -16.
        if ((unsigned & (1 << size - 1)) != 0) {
            signed = -1 * ((1 << size - 1) - (unsigned & (1 << size - 1) - 1));
        }
        return signed;
    }
}
