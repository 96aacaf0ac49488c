/*
 * Pairs a preset message number, one unsigned byte, with the phone number to reply to, sent as a
 * length-prefixed UTF-16LE string.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 短信回复: the 1-based preset message and the number to answer.
 */
public class MessageReplyPayload implements IPayload<MessageReplyPayload> {

    public int megNo;
    public String number;

    @Override
    public MessageReplyPayload read(ByteArrayReader buffer) throws EOFException {
        // Read as unsigned, so it ranges from 0 to 255.
        megNo = buffer.readUint8();
        // A length byte followed by that many UTF-16LE bytes; the writer caps the text at 254
        // bytes and sends null as empty.
        number = PayloadCodec.readString(buffer);
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(megNo);
        PayloadCodec.writeString(buffer, number);
    }
}
