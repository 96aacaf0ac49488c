/*
 * Carries an account id string, coded in both directions by PayloadCodec's string helpers. The
 * no-argument constructor leaves id null for read to fill, and the other constructor is for
 * writing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 账号
 */
public class AccountPayload implements IPayload<AccountPayload> {

    public String id;

    public AccountPayload() {
    }

    public AccountPayload(String id) {
        this.id = id;
    }

    @Override
    public AccountPayload read(ByteArrayReader buffer) throws EOFException {
        id = PayloadCodec.readString(buffer);
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        PayloadCodec.writeString(buffer, id);
    }
}
