/*
 * Carries a city name string, coded in both directions by PayloadCodec's string helpers. The
 * no-argument constructor leaves city null for read to fill, and the other constructor is for
 * writing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 城市
 */
public class CityPayload implements IPayload<CityPayload> {

    public String city;

    public CityPayload() {
    }

    public CityPayload(String city) {
        this.city = city;
    }

    @Override
    public CityPayload read(ByteArrayReader buffer) throws EOFException {
        city = PayloadCodec.readString(buffer);
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        PayloadCodec.writeString(buffer, city);
    }
}
