/*
 * Decodes a record with an unsigned seconds timestamp followed by a signed altitude, each four
 * bytes.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

/**
 * 海拔 (8 bytes): metres.
 */
public class AltitudePayload implements IPayload<AltitudePayload> {

    public Date date;
    public int altitude;

    @Override
    public AltitudePayload read(ByteArrayReader buffer) throws EOFException {
        // Masking with 0xFFFFFFFFL keeps the seconds unsigned. For example, 0x80000000 gives
        // 2147483648 s rather than a negative date.
        date = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
        altitude = buffer.readSint32();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // Dividing by 1000 drops the milliseconds, so a date written and read back loses its
        // sub-second part.
        buffer.writeUint32((int) (date.getTime() / 1000L));
        buffer.writeSint32(altitude);
    }
}
