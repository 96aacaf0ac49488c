/*
 * Encodes and decodes a body-temperature alert setting as a boolean enabled flag followed by an
 * unsigned 16-bit alert temperature. read and write use the same field order, so bytes produced by
 * write line up with what read expects.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 温度预警
 */

public class BodyTemperatureAlertPayload implements IPayload<BodyTemperatureAlertPayload> {

    public boolean isEnabled;
    public int alertTemperature;

    public BodyTemperatureAlertPayload() {
    }

    public BodyTemperatureAlertPayload(boolean isEnabled, int alertTemperature) {
        this.isEnabled = isEnabled;
        this.alertTemperature = alertTemperature;
    }

    @Override
    public BodyTemperatureAlertPayload read(ByteArrayReader buffer) throws EOFException {

        isEnabled = buffer.readBoolean();
        // The value is kept as the raw 16-bit integer, 0 to 65535 after a read; no scaling to
        // degrees happens in this class.
        alertTemperature = buffer.readUint16();

        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isEnabled)
              .writeUint16(alertTemperature);
    }


    @Override
    public String toString() {

        return "預警溫度:"+alertTemperature;
    }
}
