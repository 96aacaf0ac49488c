/*
 * Carries one day's weather: an unsigned byte for weatherId, a BCD date through PayloadCodec,
 * three signed bytes for the current, high and low temperatures, a unit flag and a 16-bit air
 * quality value. read and write follow this order exactly, and the seven-argument constructor
 * fills all fields for a write.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * 天气: temperatures in whole degrees, temperatureUnit true for Fahrenheit.
 */
public class WeatherPayload implements IPayload<WeatherPayload> {

    public int weatherId;
    public Date time;
    public int temperatureCurrent;
    public int temperatureHigh;
    public int temperatureLow;
    public boolean temperatureUnit;
    public int airQuality;

    public WeatherPayload() {
    }

    public WeatherPayload(int weatherId, Date time, int temperatureCurrent, int temperatureHigh, int temperatureLow, boolean temperatureUnit, int airQuality) {
        this.weatherId = weatherId;
        this.time = time;
        this.temperatureCurrent = temperatureCurrent;
        this.temperatureHigh = temperatureHigh;
        this.temperatureLow = temperatureLow;
        this.temperatureUnit = temperatureUnit;
        this.airQuality = airQuality;
    }

    @Override
    public WeatherPayload read(ByteArrayReader buffer) throws EOFException {
        weatherId = buffer.readUint8();
        time = PayloadCodec.readBcdDate(buffer);
        // Signed bytes let temperatures below zero through, within -128 to 127, so -5 degrees
        // travels as a negative byte.
        temperatureCurrent = buffer.readSint8();
        temperatureHigh = buffer.readSint8();
        temperatureLow = buffer.readSint8();
        temperatureUnit = buffer.readBoolean();
        airQuality = buffer.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(weatherId);
        // time must be set before write, since the date is always encoded.
        PayloadCodec.writeBcdDate(buffer, time);
        buffer.writeSint8(temperatureCurrent);
        buffer.writeSint8(temperatureHigh);
        buffer.writeSint8(temperatureLow);
        buffer.writeBoolean(temperatureUnit);
        buffer.writeUint16(airQuality);
    }
}
