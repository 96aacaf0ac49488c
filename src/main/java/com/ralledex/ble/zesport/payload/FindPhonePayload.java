/*
 * Holds one flag, sent as a single boolean byte, that tells whether the phone should ring.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 查找手机: the watch starts (true) or stops ringing the phone.
 */
public class FindPhonePayload implements IPayload<FindPhonePayload> {

    public boolean isOpen;

    @Override
    public FindPhonePayload read(ByteArrayReader buffer) throws EOFException {
        // The whole payload is this one byte.
        isOpen = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isOpen);
    }
}
