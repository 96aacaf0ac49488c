/*
 * Encodes and decodes a do-not-disturb window: an enabled flag followed by start and end times,
 * each sent as a BCD hour byte and a BCD minute byte. Both times are held as minutes since
 * midnight. read combines the bytes and write splits them again in the same order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 勿扰模式
 */

public class NoDistrubPayload implements IPayload<NoDistrubPayload> {

    public boolean isEnabled;
    public int startMins;
    public int endMins;

    public NoDistrubPayload() {
    }

    public NoDistrubPayload(boolean isEnabled, int startMins, int endMins) {
        this.isEnabled = isEnabled;
        this.startMins = startMins;
        this.endMins = endMins;
    }

    @Override
    public NoDistrubPayload read(ByteArrayReader buffer) throws EOFException {
        isEnabled = buffer.readBoolean();

        int bcdHour;
        int bcdMinute;
        bcdHour = buffer.readBcd8();
        bcdMinute = buffer.readBcd8();
        // Example: BCD bytes decoded as 22 and 0 give startMins 22*60+0 = 1320.
        startMins = bcdHour * 60 + bcdMinute;

        bcdHour = buffer.readBcd8();
        bcdMinute = buffer.readBcd8();
        endMins = bcdHour * 60 + bcdMinute;
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {

        // This is the inverse of read: 1320 splits into hour 22 and minute 0 before BCD encoding.
        int startHour = startMins / 60;
        int startMinute = startMins % 60;
        int endHour = endMins / 60;
        int endMinute = endMins % 60;


        buffer.writeBoolean(isEnabled)
              .writeBcd8(startHour)
              .writeBcd8(startMinute)
              .writeBcd8(endHour)
              .writeBcd8(endMinute);
    }

    @Override
    public String toString() {
        // No ordering between start and end is enforced, so an overnight window such as 22:00 to
        // 7:00 is held as 1320 and 420.
        int startHour = startMins / 60;
        int startMinute = startMins % 60;
        int endHour = endMins / 60;
        int endMinute = endMins % 60;
        return " 开启状态:"+(isEnabled?"开启":"关闭")+System.lineSeparator()+
                " 开始时间: "+startHour+":"+startMinute+System.lineSeparator()+
                " 结束时间: "+endHour+":"+endMinute;
    }
}
