/*
 * Encodes and decodes one schedule reminder entry in this order: id, action, a BCD date (two-byte
 * year, then month and day), BCD hour and minute, then repeat, sleepDuration, mode and type bytes.
 * On read, an id of 255 sets isEnd and stops parsing after that single byte. The date is held as a
 * Date and the time as minutes since midnight; write converts both back with the default Calendar.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Calendar;
import java.util.Date;

/**
 *  日程提醒
 */

public class ReminderPayload implements IPayload<ReminderPayload> {


    public int id;
    public ERemindAction action;
    public Date date;
    public int time;
    public int repeat;
    public int sleepDuration;
    public ERemindMode mode;
    public ERemindType type;
    public boolean isEnd;

    public ReminderPayload() {
    }

    public ReminderPayload(int id, ERemindAction action, Date date, int time, int repeat, int sleepDuration, ERemindMode mode, ERemindType type) {
        this.id = id;
        this.action = action;
        this.date = date;
        this.time = time;
        this.repeat = repeat;
        this.sleepDuration = sleepDuration;
        this.mode = mode;
        this.type = type;
    }

    @Override
    public ReminderPayload read(ByteArrayReader buffer) throws EOFException {
        id = buffer.readUint8();
        // When id is 255 only one byte is consumed, and every other field keeps whatever value it
        // had before this read.
        if(id == 255){
            isEnd = true;
        }else {
            isEnd =false;
            action = ERemindAction.fromValue(buffer.readUint8());
            int year = buffer.readBcd16();
            int month = buffer.readBcd8();
            int day = buffer.readBcd8();
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so the wire month is reduced by one. Hour, minute
            // and second keep the current time's values, because set(year, month, day) does not
            // touch them.
            calendar.set(year,month-1,day);
            date = calendar.getTime();
            int hour = buffer.readBcd8();
            int minute = buffer.readBcd8();
            time = hour * 60 + minute;
            repeat = buffer.readUint8();
            sleepDuration = buffer.readUint8();
            mode = ERemindMode.fromValue(buffer.readUint8());
            type = ERemindType.fromValue(buffer.readUint8());
        }

        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        int hour = time / 60;
        int minute = time % 60;

        // With a null date, year, month and day are written as zero. action, mode and type have no
        // such fallback, so they must be set before writing.
        int year=0;
        int month=0;
        int day=0;
        if(date != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) +1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        buffer.writeUint8(id)
              .writeUint8(action.getValue())
              .writeBcd16(year)
              .writeBcd8(month)
              .writeBcd8(day)
              .writeBcd8(hour)
              .writeBcd8(minute)
              .writeUint8(repeat)
              .writeUint8(sleepDuration)
              .writeUint8(mode.getValue())
              .writeUint8(type.getValue());
    }
}
