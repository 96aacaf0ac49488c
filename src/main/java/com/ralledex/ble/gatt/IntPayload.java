package com.ralledex.ble.gatt;

import java.io.EOFException;

/**
 * An unsigned little-endian number of one to four bytes, as wide as the characteristic sends.
 */
public class IntPayload implements IPayload<IntPayload> {

    public int value;

    @Override
    public IntPayload read(ByteArrayReader reader) throws EOFException {
        value = reader.readUint8();
        try {
            for (int shift = 8; shift < 32; shift += 8) {
                value |= reader.readUint8() << shift;
            }
        } catch (EOFException end) {
            // fewer than four bytes: the value is complete
        }
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeUint32(value);
    }
}
