package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;

/**
 * Field layouts shared by several payloads: BCD date and time to the minute, a UTF-16LE text
 * behind its one-byte byte count, and a byte block behind its 16-bit length.
 */
public final class PayloadCodec {

    private static final Charset UTF16 = Charset.forName("UTF-16LE");

    private PayloadCodec() {
    }

    /**
     * Year (two BCD bytes), month, day, hour, minute. A null date writes zeros.
     */
    public static void writeBcdDate(ByteArrayWriter writer, Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        writer.writeBcd16(date == null ? 0 : calendar.get(Calendar.YEAR))
                .writeBcd8(date == null ? 0 : calendar.get(Calendar.MONTH) + 1)
                .writeBcd8(date == null ? 0 : calendar.get(Calendar.DAY_OF_MONTH))
                .writeBcd8(date == null ? 0 : calendar.get(Calendar.HOUR_OF_DAY))
                .writeBcd8(date == null ? 0 : calendar.get(Calendar.MINUTE));
    }

    public static Date readBcdDate(ByteArrayReader reader) throws EOFException {
        int year = reader.readBcd16();
        int month = reader.readBcd8();
        int day = reader.readBcd8();
        int hour = reader.readBcd8();
        int minute = reader.readBcd8();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTime();
    }

    /**
     * At most 255 bytes of text are sent; a null text is sent as empty.
     */
    public static void writeString(ByteArrayWriter writer, String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF16);
        int length = Math.min(bytes.length, 254);
        writer.writeUint8(length).writeBytes(java.util.Arrays.copyOf(bytes, length));
    }

    public static String readString(ByteArrayReader reader) throws EOFException {
        byte[] bytes = new byte[reader.readUint8()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = reader.readByte();
        return new String(bytes, UTF16);
    }

    public static void writeBytes(ByteArrayWriter writer, byte[] value) {
        writer.writeUint16(value.length).writeBytes(value);
    }

    public static byte[] readBytes(ByteArrayReader reader) throws EOFException {
        byte[] bytes = new byte[reader.readUint16()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = reader.readByte();
        return bytes;
    }
}
