/*
 * Holds one on/off flag for the find-watch command, sent as a single boolean byte in both
 * directions.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 查找手表
 */
public class FindWatchPayload implements IPayload<FindWatchPayload> {

    public boolean isOpen;

    public FindWatchPayload() {
    }

    /**
     * Lets a caller build the command in one step before writing it.
     */
    public FindWatchPayload(boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public FindWatchPayload read(ByteArrayReader buffer) throws EOFException {
        // The whole payload is this one byte.
        isOpen = buffer.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(isOpen);
    }
}
