/*
 * Builds a GATT payload by appending to an in-memory stream. Every write method returns the writer
 * so calls can be chained, and toData() returns the bytes written so far. Integers go out
 * little-endian to match ByteArrayReader and are cut to the requested width. Signed values are
 * first mapped to their two's-complement bit pattern.
 */
package com.ralledex.ble.gatt;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class ByteArrayWriter {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ByteArrayWriter(){}

    public ByteArrayWriter writeBoolean(boolean value){
        return writeUint8(value?1:0);
    }

    public ByteArrayWriter writeUint8(int value){
        // Only the low eight bits are kept: 0x1FF writes 0xFF.
        byte temp = (byte)(value & 0xFF);
        out.write(temp);
        return this;
    }

    /**
     * The low byte goes first: 0x1234 writes 0x34 then 0x12.
     */
    public ByteArrayWriter writeUint16(int value){
        byte temp = (byte)(value & 0XFF);
        out.write(temp);
        temp = (byte)((value >> 8) & 0xFF);
        out.write(temp);
        return this;
    }

    public ByteArrayWriter writeUint32(int value){
        byte temp = (byte)(value & 0XFF);
        out.write(temp);
        temp = (byte)((value >> 8) & 0xFF);
        out.write(temp);
        temp = (byte)((value >> 16) & 0xFF);
        out.write(temp);
        temp = (byte)((value >> 24) & 0xFF);
        out.write(temp);
        return this;
    }

    /**
     * Writes the float bits least significant byte first, like the integer writers.
     */
    public ByteArrayWriter writeFloat(float value){
        int v = Float.floatToIntBits(value) & 0xFFFFFFFF;
        byte temp = (byte)(( v & 0x000000FF));
        out.write(temp);
        temp = (byte)(( v & 0x0000FF00) >> 8);
        out.write(temp);
        temp = (byte)(( v & 0x00FF0000) >> 16);
        out.write(temp);
        temp = (byte)(( v & 0xFF000000) >> 24);
        out.write(temp);
        return this;
    }

    public ByteArrayWriter writeSint8(int value){
        return writeUint8(intToSignedBits(value, 8));
    }

    public ByteArrayWriter writeSint16(int value){
        return writeUint16(intToSignedBits(value, 16));
    }

    public ByteArrayWriter writeSint32(int value){
        return writeUint32(intToSignedBits(value, 32));
    }

    // packs the two lowest decimal digits into one BCD byte
    public ByteArrayWriter writeBcd8(int value){
        // For 1234, low is 4 and high is 3, giving the byte 0x34.
        int low = value % 10;
        int high = (value/10)%10;
        byte temp = (byte)(low | (high<<4));
        out.write(temp);
        return this;
    }

    public ByteArrayWriter writeBcd16(int value){
        // The hundreds pair goes first, as readBcd16 expects: 1234 writes 0x12 then 0x34.
        writeBcd8(value / 100);
        writeBcd8(value);
        return this;
    }

    public ByteArrayWriter writeBytes(byte[] value){
        out.write(value , 0 , value.length);
        return this;
    }

    /**
     * The payload serializes itself into this same stream, so nested payloads share one buffer.
     */
    public ByteArrayWriter writePayload(IPayload payload){
        payload.write(this);
        return this;
    }

    public ByteArrayWriter writeString(String value){
        // Null or empty strings write nothing. No length or terminator is added, so a reader can
        // only find the end at the buffer end, as readStringByUtf16 does.
        if (!TextUtils.isEmpty(value)){
            writeBytes(value.getBytes(Charset.forName("UTF-16LE")));
        }
        return this;
    }

    public ByteArrayWriter writeStringAscii(String value) {
        writeBytes(value.getBytes(Charset.forName("US-ASCII")));
        return this;
    }

    public byte[] toData(){
        return out.toByteArray();
    }

    /**
     * Unlike the instance writers this is big-endian: 0x01020304 gives {0x01,0x02,0x03,0x04}.
     */
    public static byte[] getByteArray(int i){
        int v = i & 0xFFFFFFFF;
        return new byte[]{
                (byte)(( v & 0xFF000000) >> 24),
                (byte)(( v & 0x00FF0000) >> 16),
                (byte)(( v & 0x0000FF00) >> 8),
                (byte)(( v & 0x000000FF))
        };
    }

    private int intToSignedBits(int i, int size) {
        if (i < 0) {
            // A negative value becomes its size-bit two's-complement pattern: -16 with size 8
            // gives 128 + 112 = 240 (0xF0). Non-negative values pass through unchanged.
            i = (1 << size - 1) + (i & (1 << size - 1) - 1);
        }
        return i;
    }
}
