package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;

import java.io.EOFException;

/**
 * Decodes the rest of a frame whose id byte selected it.
 */
public interface IPayloadProcessor {
    void doWork(ByteArrayReader reader) throws EOFException;
}
