/*
 * Holds the anti-loss switch as one boolean byte, read and written the same way.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 防丢 (old protocol)
 */
public class LossPayload implements IPayload<LossPayload> {

    public boolean enable;

    public LossPayload() {
    }

    public LossPayload(boolean enable) {
        this.enable = enable;
    }

    @Override
    public LossPayload read(ByteArrayReader buffer) throws EOFException {
        // The whole payload is this single byte.
        enable = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(enable);
    }
}
