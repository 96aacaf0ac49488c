/*
 * Reads and writes the schedule reminder mode as one unsigned byte mapped through ERemindMode.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 *  日程提醒方式
 */

public class RemindModePayload implements IPayload<RemindModePayload> {

    public ERemindMode mode;

    public RemindModePayload() {
    }

    public RemindModePayload(ERemindMode mode) {
        this.mode = mode;
    }


    @Override
    public RemindModePayload read(ByteArrayReader buffer) throws EOFException {
        mode = ERemindMode.fromValue(buffer.readUint8());
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // getValue is called on mode, so mode must be set by the constructor or an earlier read
        // before writing.
        buffer.writeUint8(mode.getValue());
    }


    @Override
    public String toString() {
        // Relies on the enum's own toString; a null mode prints as null.
        return "[RemindModePayload mode="+mode+"]";
    }
}
