/*
 * Wraps a DataOutputStream, which writes numbers most significant byte first, and reverses each
 * int, long and short before writing so that they reach the stream least significant byte first.
 */
package com.ralledex.wearable.bridge.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class DataOutputStreamLittleEndian {

    private DataOutputStream systemStream;

    public DataOutputStreamLittleEndian(DataOutputStream dataOutputStream) {
        this.systemStream = dataOutputStream;
    }

    public void close() throws IOException {
        systemStream.close();
    }

    public void write(byte[] buffer) throws IOException {
        systemStream.write(buffer);
    }

    public void write(int[] buffer) throws IOException {
        // ByteBuffer defaults to big-endian and nothing is reversed here, so each int in the array
        // is written most significant byte first, e.g. 1 gives 00 00 00 01.
        ByteBuffer bytes = ByteBuffer.allocate(buffer.length * 4);
        bytes.asIntBuffer().put(buffer);
        write(bytes.array());
    }

    public void writeInt(int v) throws IOException {
        // e.g. 0x01020304 is reversed to 0x04030201, which DataOutputStream writes as the bytes 04
        // 03 02 01.
        systemStream.writeInt(ByteOrder.reverse(v));
    }

    public void writeLong(long v) throws IOException {
        systemStream.writeLong(ByteOrder.reverse(v));
    }

    public void writeShort(short v) throws IOException {
        systemStream.writeShort(ByteOrder.reverse(v));
    }

    public void writeString(String s) throws IOException {
        // writeBytes keeps only the low eight bits of each char, so characters above 0xFF lose
        // their high byte.
        systemStream.writeBytes(s);
    }
}
