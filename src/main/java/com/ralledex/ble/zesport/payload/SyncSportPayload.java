/*
 * Has no body: read consumes nothing and returns this, and write adds nothing, so the message
 * itself is the whole signal.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 运动数据待同步: the watch has new sport records.
 */
public class SyncSportPayload implements IPayload<SyncSportPayload> {

    @Override
    public SyncSportPayload read(ByteArrayReader buffer) throws EOFException {
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
    }
}
