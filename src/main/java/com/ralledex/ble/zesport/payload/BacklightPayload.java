/*
 * Coded as three bytes: level as one unsigned byte, then duration as two bytes. read and write
 * keep this order, and a duration read back lies between 0 and 65535.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 背光: level and duration in seconds.
 */
public class BacklightPayload implements IPayload<BacklightPayload> {

    public int level;
    public int duration;

    public BacklightPayload() {
    }

    public BacklightPayload(int level, int duration) {
        this.level = level;
        this.duration = duration;
    }

    @Override
    public BacklightPayload read(ByteArrayReader buffer) throws EOFException {
        level = buffer.readUint8();
        duration = buffer.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // The order must match read, with level first and then duration.
        buffer.writeUint8(level);
        buffer.writeUint16(duration);
    }
}
