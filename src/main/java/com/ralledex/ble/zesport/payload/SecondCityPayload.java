/*
 * Carries a second time zone and its city label. read turns the signed quarter-hour offset into a
 * fixed GMT zone and then reads the name. write sends the zone's offset at the moment of the call,
 * followed by the name.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.TimeZone;

/**
 * 第二时区: the zone's current offset in quarter hours (signed), then the city name.
 */
public class SecondCityPayload implements IPayload<SecondCityPayload> {

    public String time;
    public TimeZone timeZone;

    public SecondCityPayload() {
    }

    public SecondCityPayload(String time, TimeZone timeZone) {
        this.time = time;
        this.timeZone = timeZone;
    }

    @Override
    public SecondCityPayload read(ByteArrayReader buffer) throws EOFException {
        // A byte of 22 gives 330 minutes and the zone GMT+05:30, while -14 gives -210 minutes and
        // GMT-03:30.
        int offsetMinutes = buffer.readSint8() * 15;
        timeZone = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+",
                Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60));
        time = PayloadCodec.readString(buffer);
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // The offset is taken at the current instant, so daylight saving in effect now is counted:
        // 19800000 ms divided by 900000 gives 22.
        buffer.writeSint8(timeZone.getOffset(System.currentTimeMillis()) / (15 * 60 * 1000));
        PayloadCodec.writeString(buffer, time);
    }
}
