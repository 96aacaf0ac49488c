/*
 * Decodes a sleep-state event from the device: a one-byte SleepStatusAction followed by a 32-bit
 * timestamp in seconds, which is converted to a Date. write emits nothing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 睡眠的状态
 */

public class SleepStatePayload implements IPayload<SleepStatePayload> {



    public SleepStatusAction action;
    public Date date;


    @Override
    public SleepStatePayload read(ByteArrayReader buffer) throws EOFException {
        action = SleepStatusAction.fromValue(buffer.readUint8());
        long t1 = buffer.readUint32();
        // t1 is already a long, so multiplying by 1000L gives milliseconds without overflow.
        date = new Date(t1 * 1000L);
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {

    }


    @Override
    public String toString() {

        // The timestamp is formatted in the default time zone, and date must already be set by
        // read. Unrecognized or null actions give an empty state label.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "状态:"+(action==SleepStatusAction.WAKEUP?"惊醒":action==SleepStatusAction.LIGHTSLEEP?"浅睡":
                action==SleepStatusAction.DEEPSLEEP?"深睡":action==SleepStatusAction.START?"开始":
                        action==SleepStatusAction.OVER?"结束":"")+System.lineSeparator()+
                         "时间:"+simpleDateFormat.format(date);
    }
}
