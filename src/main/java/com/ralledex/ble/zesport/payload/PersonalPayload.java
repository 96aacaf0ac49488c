/*
 * Encodes the user's body data in five bytes: sex as a boolean, height as one byte, weight as a
 * 16-bit value and stride as one byte.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 个人信息
 */
public class PersonalPayload implements IPayload<PersonalPayload> {

    public boolean male;
    public int height;
    public int weight;
    public int stride;

    public PersonalPayload() {
    }

    /**
     * The arguments follow the wire order.
     */
    public PersonalPayload(boolean male, int height, int weight, int stride) {
        this.male = male;
        this.height = height;
        this.weight = weight;
        this.stride = stride;
    }

    @Override
    public PersonalPayload read(ByteArrayReader buffer) throws EOFException {
        // Height and stride are single unsigned bytes (0–255) while weight takes two bytes
        // (0–65535).
        male = buffer.readBoolean();
        height = buffer.readUint8();
        weight = buffer.readUint16();
        stride = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeBoolean(male);
        buffer.writeUint8(height);
        buffer.writeUint16(weight);
        buffer.writeUint8(stride);
    }
}
