/*
 * Holds the snooze length in minutes as a single unsigned byte, read into minute and written back
 * unchanged. The empty constructor is for read, and the other builds a value to send.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 贪睡: snooze minutes.
 */
public class SnoozePayload implements IPayload<SnoozePayload> {

    public int minute;

    public SnoozePayload() {
    }

    public SnoozePayload(int minute) {
        this.minute = minute;
    }

    @Override
    public SnoozePayload read(ByteArrayReader buffer) throws EOFException {
        minute = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(minute);
    }
}
