/*
 * Carries two flags, EPO availability and a status, as two boolean bytes; read and write use the
 * same order, so a written payload reads back unchanged.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * EPO状态
 */
public class EpoMtuPayload implements IPayload<EpoMtuPayload> {

    public boolean epoAvailable;
    public boolean status;

    @Override
    public EpoMtuPayload read(ByteArrayReader buffer) throws EOFException {
        // Availability comes first on the wire and status second.
        epoAvailable = buffer.readBoolean();
        status = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // Same field order as read.
        buffer.writeBoolean(epoAvailable);
        buffer.writeBoolean(status);
    }
}
