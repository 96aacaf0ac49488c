package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 拍照: the watch asks the phone to take a photo.
 */
public class PhotoPayload implements IPayload<PhotoPayload> {

    @Override
    public PhotoPayload read(ByteArrayReader buffer) throws EOFException {
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
    }
}
