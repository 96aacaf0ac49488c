/*
 * Carries a resource-file result as one unsigned byte that maps onto ResourceAction in both
 * directions.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 资源文件结果
 */
public class ResourcePayload implements IPayload<ResourcePayload> {

    public ResourceAction action;

    @Override
    public ResourcePayload read(ByteArrayReader buffer) throws EOFException {
        // A byte outside 0–3 leaves action null.
        action = ResourceAction.fromValue(buffer.readUint8());
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // Needs action to be set; a null action throws NullPointerException here.
        buffer.writeUint8(action.getValue());
    }
}
