/*
 * Holds one preset reply text, sent as a length byte followed by UTF-16LE bytes in both
 * directions.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 预设短信
 */
public class PresetMessagePayload implements IPayload<PresetMessagePayload> {

    public String message;

    public PresetMessagePayload() {
    }

    public PresetMessagePayload(String message) {
        this.message = message;
    }

    @Override
    public PresetMessagePayload read(ByteArrayReader buffer) throws EOFException {
        // The length byte counts bytes, not characters.
        message = PayloadCodec.readString(buffer);
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // The writer caps the text at 254 bytes, that is 127 BMP characters, and sends null as
        // empty.
        PayloadCodec.writeString(buffer, message);
    }
}
