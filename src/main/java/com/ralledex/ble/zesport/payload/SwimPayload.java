/*
 * Decodes one pool swim record: start and end times in seconds, then trip and swimLength as single
 * bytes, swingArm and calorie as 16-bit values, and two single-byte rates. write mirrors read
 * field for field, so a change to one order must be made in the other.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * 泳池游泳 (16 bytes)
 */
public class SwimPayload implements IPayload<SwimPayload> {

    public Date startDate;
    public Date endDate;
    public int trip;
    public int swingArm;
    public int calorie;
    public int swimLength;
    public int verageRate;
    public int maxRate;

    @Override
    public SwimPayload read(ByteArrayReader buffer) throws EOFException {
        // The 0xFFFFFFFFL mask reads the seconds as unsigned before they are scaled by 1000 into a
        // Date.
        startDate = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        endDate = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        trip = buffer.readUint8();
        swingArm = buffer.readUint16();
        calorie = buffer.readUint16();
        swimLength = buffer.readUint8();
        verageRate = buffer.readUint8();
        maxRate = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint32((int) (startDate.getTime() / 1000L));
        buffer.writeUint32((int) (endDate.getTime() / 1000L));
        buffer.writeUint8(trip);
        buffer.writeUint16(swingArm);
        buffer.writeUint16(calorie);
        buffer.writeUint8(swimLength);
        buffer.writeUint8(verageRate);
        buffer.writeUint8(maxRate);
    }
}
