/*
 * Carries the periodic heart-rate measurement setting as one boolean byte followed by a 16-bit
 * interval, three bytes in all.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 心率定时测量: on/off and the interval in minutes.
 */
public class HeartRatePayload implements IPayload<HeartRatePayload> {

    public boolean isEnabled;
    public int duration;

    public HeartRatePayload() {
    }

    public HeartRatePayload(boolean isEnabled, int duration) {
        this.isEnabled = isEnabled;
        this.duration = duration;
    }

    @Override
    public HeartRatePayload read(ByteArrayReader buffer) throws EOFException {
        isEnabled = buffer.readBoolean();
        // Unsigned 16 bits, so the interval ranges from 0 to 65535.
        duration = buffer.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // Same order as read; flag first.
        buffer.writeBoolean(isEnabled);
        buffer.writeUint16(duration);
    }
}
