/*
 * Pairs a time in unsigned seconds with a 32-bit pace value, eight bytes in all, in the same order
 * for read and write.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * 配速 (8 bytes): seconds per kilometre.
 */
public class PacePayload implements IPayload<PacePayload> {

    public Date date;
    public int pace;

    @Override
    public PacePayload read(ByteArrayReader buffer) throws EOFException {
        // Masking keeps the seconds unsigned before they are multiplied to milliseconds.
        date = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        pace = buffer.readUint32();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // The date must be set; sub-second precision is dropped.
        buffer.writeUint32((int) (date.getTime() / 1000L));
        buffer.writeUint32(pace);
    }
}
