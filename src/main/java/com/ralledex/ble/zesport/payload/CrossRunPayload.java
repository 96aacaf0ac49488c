/*
 * A cross-country run record made of two unsigned-second timestamps, then four four-byte totals
 * for step, mileage, calorie and climbingHeight, then two two-byte speeds and two one-byte rates.
 * That adds up to 4×6 + 2×2 + 1×2 = 30 bytes. write emits the fields in the same order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * 越野跑 (30 bytes)
 */
public class CrossRunPayload implements IPayload<CrossRunPayload> {

    public Date startDate;
    public Date endDate;
    public int step;
    public int mileage;
    public int calorie;
    public int climbingHeight;
    public int verageSpeed;
    public int maxSpeed;
    public int verageRate;
    public int maxRate;

    @Override
    public CrossRunPayload read(ByteArrayReader buffer) throws EOFException {
        // The mask treats the stored seconds as unsigned before scaling to milliseconds. For
        // example, 0xFFFFFFFF gives 4294967295 s rather than -1 s.
        startDate = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        endDate = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        step = buffer.readUint32();
        mileage = buffer.readUint32();
        calorie = buffer.readUint32();
        climbingHeight = buffer.readUint32();
        verageSpeed = buffer.readUint16();
        maxSpeed = buffer.readUint16();
        verageRate = buffer.readUint8();
        maxRate = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // Dividing by 1000 drops the milliseconds. The int cast keeps the low 32 bits, which read
        // masks back to an unsigned value.
        buffer.writeUint32((int) (startDate.getTime() / 1000L));
        buffer.writeUint32((int) (endDate.getTime() / 1000L));
        buffer.writeUint32(step);
        buffer.writeUint32(mileage);
        buffer.writeUint32(calorie);
        buffer.writeUint32(climbingHeight);
        buffer.writeUint16(verageSpeed);
        buffer.writeUint16(maxSpeed);
        buffer.writeUint8(verageRate);
        buffer.writeUint8(maxRate);
    }
}
