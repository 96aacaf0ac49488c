/*
 * Decodes one brisk walking record: start and end times in seconds, then steps, mileage and
 * calorie as 32-bit values, and two single-byte rates. write emits the same fields in the same
 * order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * 健走 (22 bytes)
 */
public class WalkingPayload implements IPayload<WalkingPayload> {

    public Date startDate;
    public Date endDate;
    public int steps;
    public int mileage;
    public int calorie;
    public int verageRate;
    public int maxRate;

    @Override
    public WalkingPayload read(ByteArrayReader buffer) throws EOFException {
        // The mask keeps a timestamp with its top bit set from turning negative.
        startDate = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        endDate = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        steps = buffer.readUint32();
        mileage = buffer.readUint32();
        calorie = buffer.readUint32();
        verageRate = buffer.readUint8();
        maxRate = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // Dividing by 1000 drops milliseconds, and both dates must be set because write calls
        // getTime on them.
        buffer.writeUint32((int) (startDate.getTime() / 1000L));
        buffer.writeUint32((int) (endDate.getTime() / 1000L));
        buffer.writeUint32(steps);
        buffer.writeUint32(mileage);
        buffer.writeUint32(calorie);
        buffer.writeUint8(verageRate);
        buffer.writeUint8(maxRate);
    }
}
