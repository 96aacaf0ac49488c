/*
 * Decodes one sport heart rate sample: a time in seconds since the epoch and one unsigned byte of
 * rate, written back in the same order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * 运动心率 (5 bytes)
 */
public class SportHeartRatePayload implements IPayload<SportHeartRatePayload> {

    public Date date;
    public int rate;

    @Override
    public SportHeartRatePayload read(ByteArrayReader buffer) throws EOFException {
        // Masking keeps timestamps above 2147483647 seconds positive before the multiply to
        // milliseconds.
        date = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        rate = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint32((int) (date.getTime() / 1000L));
        buffer.writeUint8(rate);
    }
}
