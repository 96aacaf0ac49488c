/*
 * Holds one boolean background setting, coded as a single boolean value in each direction. The
 * no-argument constructor leaves it false until read fills it, and read overwrites any value given
 * to the constructor.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 背景: light (true) or dark.
 */
public class BackgroundTypePayload implements IPayload<BackgroundTypePayload> {

    public boolean isWhiteOrBlack;

    public BackgroundTypePayload() {
    }

    public BackgroundTypePayload(boolean isWhiteOrBlack) {
        this.isWhiteOrBlack = isWhiteOrBlack;
    }

    @Override
    public BackgroundTypePayload read(ByteArrayReader buffer) throws EOFException {
        isWhiteOrBlack = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isWhiteOrBlack);
    }
}
