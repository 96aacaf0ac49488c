/*
 * Encodes the heart-rate alert as three bytes: the on/off flag, then the lower limit and then the
 * upper limit, each a single unsigned byte.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 心率告警: on/off, lower and upper limit. The constructor takes the upper limit first, the
 * order SettingProtocol.setAlert passes them in.
 */
public class HeartRateAlertPayload implements IPayload<HeartRateAlertPayload> {

    public boolean isOpen;
    public int minRate;
    public int maxRate;

    public HeartRateAlertPayload() {
    }

    /**
     * The argument order differs from the wire order, so keep it when building the payload by
     * position.
     */
    public HeartRateAlertPayload(boolean isOpen, int maxRate, int minRate) {
        this.isOpen = isOpen;
        this.maxRate = maxRate;
        this.minRate = minRate;
    }

    @Override
    public HeartRateAlertPayload read(ByteArrayReader buffer) throws EOFException {
        isOpen = buffer.readBoolean();
        // On the wire the lower limit comes before the upper limit, so each must lie in 0–255.
        minRate = buffer.readUint8();
        maxRate = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isOpen);
        buffer.writeUint8(minRate);
        buffer.writeUint8(maxRate);
    }
}
