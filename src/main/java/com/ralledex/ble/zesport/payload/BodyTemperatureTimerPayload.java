/*
 * Encodes and decodes a periodic temperature-measurement setting: an on/off boolean followed by an
 * unsigned 16-bit interval, which toString labels in minutes. read and write follow the same
 * order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 周期性测温频率
 */

public class BodyTemperatureTimerPayload implements IPayload<BodyTemperatureTimerPayload> {

    public boolean isEnabled;
    public int duration;

    public BodyTemperatureTimerPayload() {
    }

    public BodyTemperatureTimerPayload(boolean isEnabled,int duration) {
        this.isEnabled = isEnabled;
        this.duration = duration;
    }

    @Override
    public BodyTemperatureTimerPayload read(ByteArrayReader buffer) throws EOFException {
        isEnabled = buffer.readBoolean();
        // The interval is read as an unsigned 16-bit value, so after a read it is never negative
        // and at most 65535.
        duration = buffer.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isEnabled)
              .writeUint16(duration);

    }


    @Override
    public String toString() {

        return "體溫开关:"+(isEnabled?"开":"关")+System.lineSeparator()
                +" 间隔:"+duration+"分钟";
    }
}
