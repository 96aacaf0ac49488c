/*
 * Encodes one open-water swim record: start and end times, then stroke count, distance and calorie
 * as 16-bit values, then average and maximum rate as single bytes; write mirrors read.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * 开放水域游泳 (16 bytes)
 */
public class OpenWaterPayload implements IPayload<OpenWaterPayload> {

    public Date startDate;
    public Date endDate;
    public int swingArm;
    public int distance;
    public int calorie;
    public int verageRate;
    public int maxRate;

    @Override
    public OpenWaterPayload read(ByteArrayReader buffer) throws EOFException {
        // Unsigned seconds converted to milliseconds.
        startDate = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        endDate = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        // Unlike the run records, these three totals are only 16 bits each, so each is limited to
        // 0–65535.
        swingArm = buffer.readUint16();
        distance = buffer.readUint16();
        calorie = buffer.readUint16();
        verageRate = buffer.readUint8();
        maxRate = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // Both dates must be set; null throws NullPointerException.
        buffer.writeUint32((int) (startDate.getTime() / 1000L));
        buffer.writeUint32((int) (endDate.getTime() / 1000L));
        buffer.writeUint16(swingArm);
        buffer.writeUint16(distance);
        buffer.writeUint16(calorie);
        buffer.writeUint8(verageRate);
        buffer.writeUint8(maxRate);
    }
}
