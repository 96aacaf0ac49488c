/*
 * A step challenge, coded in this order: the target as four bytes, the start and end as BCD dates
 * through PayloadCodec, then a display byte, a type byte, a two-byte average and a unit byte. read
 * and write use the same field order, so a field added to one must be added at the same place in
 * the other.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * 运动挑战
 */
public class ChallengePayload implements IPayload<ChallengePayload> {

    public int stepTarget;
    public Date start;
    public Date end;
    public int display;
    public EChallengeType type;
    public int average;
    public int unit;

    public ChallengePayload() {
    }

    public ChallengePayload(int stepTarget, Date start, Date end, int display, EChallengeType type, int average, int unit) {
        this.stepTarget = stepTarget;
        this.start = start;
        this.end = end;
        this.display = display;
        this.type = type;
        this.average = average;
        this.unit = unit;
    }

    @Override
    public ChallengePayload read(ByteArrayReader buffer) throws EOFException {
        stepTarget = buffer.readUint32();
        start = PayloadCodec.readBcdDate(buffer);
        end = PayloadCodec.readBcdDate(buffer);
        display = buffer.readUint8();
        type = EChallengeType.fromValue(buffer.readUint8());
        average = buffer.readUint16();
        unit = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint32(stepTarget);
        PayloadCodec.writeBcdDate(buffer, start);
        PayloadCodec.writeBcdDate(buffer, end);
        buffer.writeUint8(display);
        // type must be set before write, because getValue is called on it directly and a null type
        // throws a NullPointerException.
        buffer.writeUint8(type.getValue());
        buffer.writeUint16(average);
        buffer.writeUint8(unit);
    }
}
