/*
 * Holds the left-hand wearing mode as one boolean byte, read and written the same way.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 左手模式
 */
public class LeftHandsPayload implements IPayload<LeftHandsPayload> {

    public boolean isEnabled;

    public LeftHandsPayload() {
    }

    public LeftHandsPayload(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public LeftHandsPayload read(ByteArrayReader buffer) throws EOFException {
        // The whole payload is this single byte.
        isEnabled = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isEnabled);
    }
}
