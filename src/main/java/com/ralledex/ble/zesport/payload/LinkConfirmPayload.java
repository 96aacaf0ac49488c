/*
 * Decodes and encodes the link confirmation as one boolean byte.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 连接确认: whether the user confirmed the link on the watch.
 */
public class LinkConfirmPayload implements IPayload<LinkConfirmPayload> {

    public boolean isConfirm;

    @Override
    public LinkConfirmPayload read(ByteArrayReader buffer) throws EOFException {
        // True when the byte marks a confirmation; the whole payload is this byte.
        isConfirm = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isConfirm);
    }
}
