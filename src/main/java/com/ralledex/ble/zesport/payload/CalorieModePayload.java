/*
 * Holds a calorie mode as one unsigned byte in both directions. A fresh instance holds 0 until
 * read fills it, and the int constructor sets the mode for writing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 卡路里模式
 */
public class CalorieModePayload implements IPayload<CalorieModePayload> {

    public int mode;

    public CalorieModePayload() {
    }

    public CalorieModePayload(int mode) {
        this.mode = mode;
    }

    @Override
    public CalorieModePayload read(ByteArrayReader buffer) throws EOFException {
        mode = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(mode);
    }
}
