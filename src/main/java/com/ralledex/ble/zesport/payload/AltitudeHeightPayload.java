/*
 * Holds one mode byte for the altitude setting, read and written as an unsigned byte. The boolean
 * constructor maps true to 1 and false to 0. A fresh instance holds 0 until read fills it.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 海拔模式
 */
public class AltitudeHeightPayload implements IPayload<AltitudeHeightPayload> {

    public int mode;

    public AltitudeHeightPayload() {
    }

    public AltitudeHeightPayload(int mode) {
        this.mode = mode;
    }

    public AltitudeHeightPayload(boolean enable) {
        this.mode = enable ? 1 : 0;
    }

    @Override
    public AltitudeHeightPayload read(ByteArrayReader buffer) throws EOFException {
        mode = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(mode);
    }
}
