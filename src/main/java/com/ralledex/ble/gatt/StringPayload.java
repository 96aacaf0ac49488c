package com.ralledex.ble.gatt;

import java.io.EOFException;

/**
 * A UTF-8 text that fills the whole characteristic value.
 */
public class StringPayload implements IPayload<StringPayload> {

    public String value = "";

    @Override
    public StringPayload read(ByteArrayReader reader) throws EOFException {
        value = reader.readString().trim();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeStringAscii(value);
    }
}
