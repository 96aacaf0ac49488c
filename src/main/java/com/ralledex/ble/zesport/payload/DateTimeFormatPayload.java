/*
 * Two fields, coded as a date-order byte through EWatchDateFormat followed by a boolean for the
 * 12-hour clock. read and write use the same order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 日期时间格式: date order and 12-hour clock.
 */
public class DateTimeFormatPayload implements IPayload<DateTimeFormatPayload> {

    public EWatchDateFormat dateFormat;
    public boolean is12hours;

    public DateTimeFormatPayload() {
    }

    public DateTimeFormatPayload(EWatchDateFormat dateFormat, boolean is12hours) {
        this.dateFormat = dateFormat;
        this.is12hours = is12hours;
    }

    @Override
    public DateTimeFormatPayload read(ByteArrayReader buffer) throws EOFException {
        dateFormat = EWatchDateFormat.fromValue(buffer.readUint8());
        is12hours = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // dateFormat must be non-null here, because getValue is called on it without a check.
        buffer.writeUint8(dateFormat.getValue());
        buffer.writeBoolean(is12hours);
    }
}
