/*
 * Holds five goals as stepTarget in 32 bits, then calorie, distance, duration and sleep in 16 bits
 * each. read and write walk that order the same way, and the five-argument constructor fills the
 * fields for a write.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 目标: step, calorie, distance, active minutes and sleep minutes.
 */
public class TargetPayload implements IPayload<TargetPayload> {

    public int stepTarget;
    public int calTarget;
    public int distanceTarget;
    public int durationTarget;
    public int sleepTarget;

    public TargetPayload() {
    }

    public TargetPayload(int stepTarget, int calTarget, int distanceTarget, int durationTarget, int sleepTarget) {
        this.stepTarget = stepTarget;
        this.calTarget = calTarget;
        this.distanceTarget = distanceTarget;
        this.durationTarget = durationTarget;
        this.sleepTarget = sleepTarget;
    }

    @Override
    public TargetPayload read(ByteArrayReader buffer) throws EOFException {
        stepTarget = buffer.readUint32();
        // Only the step goal gets 32 bits; the calorie, distance, duration and sleep goals are
        // read as 16-bit unsigned values.
        calTarget = buffer.readUint16();
        distanceTarget = buffer.readUint16();
        durationTarget = buffer.readUint16();
        sleepTarget = buffer.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint32(stepTarget);
        buffer.writeUint16(calTarget);
        buffer.writeUint16(distanceTarget);
        buffer.writeUint16(durationTarget);
        buffer.writeUint16(sleepTarget);
    }
}
