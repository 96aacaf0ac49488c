/*
 * Encodes and decodes a sedentary-reminder setting: an enabled flag, a one-byte duration, start
 * and end times each as a BCD hour byte and a BCD minute byte, then a one-byte repeat value that
 * toString renders via WeekRepeatMode. Times are held as minutes since midnight. read combines the
 * BCD bytes into minutes and write splits them back in the same order, so the two mirror each
 * other.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 久坐提醒
 */

public class InActivityPayload implements IPayload<InActivityPayload> {

    public boolean isEnabled;
    public int duration;
    public int startMins;
    public int endMins;
    public int repeat;


    public InActivityPayload() {
    }

    public InActivityPayload(boolean isEnabled, int duration, int startMins, int endMins, int repeat) {
        this.isEnabled = isEnabled;
        this.duration = duration;
        this.startMins = startMins;
        this.endMins = endMins;
        this.repeat = repeat;
    }

    @Override
    public InActivityPayload read(ByteArrayReader buffer) throws EOFException {
        isEnabled = buffer.readBoolean();
        duration = buffer.readUint8();

        int bcdHour;
        int bcdMinute;
        bcdHour = buffer.readBcd8();
        bcdMinute = buffer.readBcd8();
        // Example: bytes decoded as hour 13 and minute 30 give startMins 13*60+30 = 810.
        startMins = bcdHour * 60 + bcdMinute;

        bcdHour = buffer.readBcd8();
        bcdMinute = buffer.readBcd8();
        endMins = bcdHour * 60 + bcdMinute;

        repeat = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {

        // This is the inverse of read: 810 splits into hour 13 and minute 30 before each is
        // BCD-encoded.
        int startHour = startMins / 60;
        int startMinute = startMins % 60;
        int endHour = endMins / 60;
        int endMinute = endMins % 60;


        buffer.writeBoolean(isEnabled)
              .writeUint8(duration)
              .writeBcd8(startHour)
              .writeBcd8(startMinute)
              .writeBcd8(endHour)
              .writeBcd8(endMinute)
              .writeUint8(repeat);
    }


    @Override
    public String toString() {
        // Minutes are printed without zero padding, so 9:05 shows as 9:5.
        int startHour = startMins / 60;
        int startMinute = startMins % 60;
        int endHour = endMins / 60;
        int endMinute = endMins % 60;
        return "状态:"+isEnabled+System.lineSeparator()+
                " 时长:"+duration+System.lineSeparator()+
                " 开始时间: "+startHour+":"+startMinute+System.lineSeparator()+
                " 结束时间: "+endHour+":"+endMinute+System.lineSeparator()+
                " 重复:"+ WeekRepeatMode.repeatToString(repeat);
    }
}
