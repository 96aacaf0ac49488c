/*
 * Carries the sleep monitoring switch as one boolean. read sets isEnabled from the buffer and
 * returns this, write sends it back, and the no-argument constructor serves read.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 睡眠监测
 */
public class SleepPayload implements IPayload<SleepPayload> {

    public boolean isEnabled;

    public SleepPayload() {
    }

    public SleepPayload(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public SleepPayload read(ByteArrayReader buffer) throws EOFException {
        isEnabled = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isEnabled);
    }
}
