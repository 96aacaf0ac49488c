/*
 * Reads the watch status as one unsigned byte into status, and write sends the same byte back. The
 * code gives no meaning to the status values.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 手表状态
 */
public class WatchStatusPayload implements IPayload<WatchStatusPayload> {

    public int status;

    @Override
    public WatchStatusPayload read(ByteArrayReader buffer) throws EOFException {
        status = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(status);
    }
}
