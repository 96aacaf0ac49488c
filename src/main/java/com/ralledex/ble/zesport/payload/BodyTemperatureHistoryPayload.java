/*
 * Decodes one body-temperature history record from the device: an unsigned 16-bit reading, then a
 * 32-bit timestamp that toString treats as seconds. write emits nothing, so only the read
 * direction carries data.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

/**
 * 体温历史数据
 */

public class BodyTemperatureHistoryPayload implements IPayload<BodyTemperatureHistoryPayload> {


    public int   bodyTemperature;
    public int updateTime;


    @Override
    public BodyTemperatureHistoryPayload read(ByteArrayReader buffer) throws EOFException {
        bodyTemperature = buffer.readUint16();
        updateTime = (int) buffer.readUint32();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {

    }


    @Override
    public String toString() {

        // The 1000L literal forces long arithmetic; an int product of an epoch-seconds value and
        // 1000 would overflow.
        Date time = new Date(updateTime * 1000L);

        return "體溫數據:"+ bodyTemperature + System.lineSeparator() + DateUtils.getUtcString(time) + System.lineSeparator();
    }
}
