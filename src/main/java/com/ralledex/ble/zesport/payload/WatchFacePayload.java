/*
 * Holds the id of the watch face as one unsigned byte. read sets id and returns this, write sends
 * it, and the one-argument constructor prepares a face switch.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 表盘: the id of the shown face.
 */
public class WatchFacePayload implements IPayload<WatchFacePayload> {

    public int id;

    public WatchFacePayload() {
    }

    public WatchFacePayload(int id) {
        this.id = id;
    }

    @Override
    public WatchFacePayload read(ByteArrayReader buffer) throws EOFException {
        id = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(id);
    }
}
