/*
 * Carries the current track name, coded in both directions by PayloadCodec's string helpers. The
 * no-argument constructor leaves name null until read fills it, and the other constructor is for
 * writing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 当前音乐
 */
public class CurrentMusicPayload implements IPayload<CurrentMusicPayload> {

    public String name;

    public CurrentMusicPayload() {
    }

    public CurrentMusicPayload(String name) {
        this.name = name;
    }

    @Override
    public CurrentMusicPayload read(ByteArrayReader buffer) throws EOFException {
        name = PayloadCodec.readString(buffer);
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        PayloadCodec.writeString(buffer, name);
    }
}
