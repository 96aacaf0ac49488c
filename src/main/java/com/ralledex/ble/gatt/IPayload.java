package com.ralledex.ble.gatt;

import java.io.EOFException;

/**
 * One value carried over a characteristic: read fills the fields from the bytes and returns this,
 * write appends them in the same little-endian layout.
 */
public interface IPayload<T> {

    T read(ByteArrayReader reader) throws EOFException;

    void write(ByteArrayWriter writer);
}
