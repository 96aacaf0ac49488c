/*
 * Converts between a Date with its TimeZone and the watch clock format: BCD year, month, day,
 * hour, minute and second in that zone, then the offset in signed quarter hours. read rebuilds the
 * zone first, because the local fields only become an instant once the zone is known. write splits
 * the instant in the stored zone.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间同步: local BCD date and time to the second in the given zone, then the zone's offset in
 * quarter hours (signed).
 */
public class TimePayload implements IPayload<TimePayload> {

    public Date time;
    public TimeZone timeZone;

    public TimePayload() {
    }

    public TimePayload(Date time, TimeZone timeZone) {
        this.time = time;
        this.timeZone = timeZone;
    }

    @Override
    public TimePayload read(ByteArrayReader buffer) throws EOFException {
        int year = buffer.readBcd16();
        int month = buffer.readBcd8();
        int day = buffer.readBcd8();
        int hour = buffer.readBcd8();
        int minute = buffer.readBcd8();
        int second = buffer.readBcd8();
        int offsetMinutes = buffer.readSint8() * 15;
        timeZone = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+",
                Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60));
        Calendar calendar = Calendar.getInstance(timeZone);
        // clear() zeroes the milliseconds and every other field, so the result lands on the exact
        // second read.
        calendar.clear();
        // Calendar months count from 0, so a BCD month of 12 becomes 11.
        calendar.set(year, month - 1, day, hour, minute, second);
        time = calendar.getTime();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(time);
        // The offset is taken at the instant being sent, so daylight saving at that moment is
        // counted: UTC+08:00 gives 28800000 / 900000 = 32.
        buffer.writeBcd16(calendar.get(Calendar.YEAR))
                .writeBcd8(calendar.get(Calendar.MONTH) + 1)
                .writeBcd8(calendar.get(Calendar.DAY_OF_MONTH))
                .writeBcd8(calendar.get(Calendar.HOUR_OF_DAY))
                .writeBcd8(calendar.get(Calendar.MINUTE))
                .writeBcd8(calendar.get(Calendar.SECOND))
                .writeSint8(timeZone.getOffset(time.getTime()) / (15 * 60 * 1000));
    }
}
