/*
 * Carries the sync switch as one boolean in enable. read fills it and returns this, write sends it
 * unchanged, and the no-argument constructor is used before read.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 同步开关
 */
public class SyncPayload implements IPayload<SyncPayload> {

    public boolean enable;

    public SyncPayload() {
    }

    public SyncPayload(boolean enable) {
        this.enable = enable;
    }

    @Override
    public SyncPayload read(ByteArrayReader buffer) throws EOFException {
        enable = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(enable);
    }
}
