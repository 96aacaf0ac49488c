/*
 * Encodes one GPS fix as a time in whole seconds, signed coordinates, and unsigned 16-bit speed
 * and height; read and write share one field order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * GPS点 (16 bytes): latitude and longitude in millionths of a degree.
 */
public class GpsPayload implements IPayload<GpsPayload> {

    public Date date;
    public int latitude;
    public int longitude;
    public int speed;
    public int height;

    @Override
    public GpsPayload read(ByteArrayReader buffer) throws EOFException {
        // Masking the 32-bit seconds into a long reads them as unsigned, so 0x80000000 gives
        // 2147483648 s rather than a negative time; the product is in milliseconds.
        date = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        // Signed, so southern and western positions are negative, for example -33.868820° is sent
        // as -33868820.
        latitude = buffer.readSint32();
        longitude = buffer.readSint32();
        speed = buffer.readUint16();
        height = buffer.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // Writing needs date set, because a null date throws NullPointerException; milliseconds
        // are cut to whole seconds here.
        buffer.writeUint32((int) (date.getTime() / 1000L));
        buffer.writeSint32(latitude);
        buffer.writeSint32(longitude);
        buffer.writeUint16(speed);
        buffer.writeUint16(height);
    }
}
