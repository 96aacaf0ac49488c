/*
 * Encodes a call event as a one-byte state index followed by the caller name and the number, each
 * as a byte count then UTF-16LE text.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 来电: call state index, caller name and number.
 */
public class PhoneCallPayload implements IPayload<PhoneCallPayload> {

    public int index;
    public String phoneName;
    public String phoneNumber;

    public PhoneCallPayload() {
    }

    public PhoneCallPayload(int index, String phoneName, String phoneNumber) {
        this.index = index;
        this.phoneName = phoneName;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public PhoneCallPayload read(ByteArrayReader buffer) throws EOFException {
        // One unsigned byte, 0–255.
        index = buffer.readUint8();
        // Name then number; each string uses two bytes per BMP character, so "Ann" takes 1 + 6
        // bytes.
        phoneName = PayloadCodec.readString(buffer);
        phoneNumber = PayloadCodec.readString(buffer);
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(index);
        // A null name or number is sent as an empty string, and text longer than 254 bytes is cut
        // to fit.
        PayloadCodec.writeString(buffer, phoneName);
        PayloadCodec.writeString(buffer, phoneNumber);
    }
}
