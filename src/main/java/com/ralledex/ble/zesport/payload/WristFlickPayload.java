/*
 * Carries one on/off switch in isEnabled as a boolean. read fills it from the buffer and returns
 * this, write sends it, and the one-argument constructor builds a value to send.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 抬腕亮屏
 */
public class WristFlickPayload implements IPayload<WristFlickPayload> {

    public boolean isEnabled;

    public WristFlickPayload() {
    }

    public WristFlickPayload(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public WristFlickPayload read(ByteArrayReader buffer) throws EOFException {
        isEnabled = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isEnabled);
    }
}
