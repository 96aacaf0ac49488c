/*
 * Reads and writes one hourly step record as two 32-bit values and one 16-bit value, in the same
 * order both ways.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 计步数据: steps and active minutes of the hour ending at updateTime (seconds).
 */
public class StepHistoryPayload implements IPayload<StepHistoryPayload> {

    public int updateTime;
    public int hourStep;
    public int sportTime;

    @Override
    public StepHistoryPayload read(ByteArrayReader buffer) throws EOFException {
        // updateTime stays a raw count of seconds. Unlike the sport records it is not turned into
        // a Date, so callers convert it themselves.
        updateTime = buffer.readUint32();
        hourStep = buffer.readUint32();
        sportTime = buffer.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint32(updateTime);
        buffer.writeUint32(hourStep);
        buffer.writeUint16(sportTime);
    }
}
