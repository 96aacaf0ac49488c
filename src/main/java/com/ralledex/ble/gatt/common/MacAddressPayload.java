/*
 * Parses a six-byte Bluetooth device address into colon-separated upper-case hex text.
 */
package com.ralledex.ble.gatt.common;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class MacAddressPayload implements IPayload<MacAddressPayload>{

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Stays empty until read() succeeds; a short buffer throws before this is assigned.
     */
    public String macAddress = "";

    @Override
    public MacAddressPayload read(ByteArrayReader reader) throws EOFException {

        byte b0 = reader.readByte();
        byte b1 = reader.readByte();
        byte b2 = reader.readByte();
        byte b3 = reader.readByte();
        byte b4 = reader.readByte();
        byte b5 = reader.readByte();

        // The bytes arrive least significant first, so they are printed in reverse: 01 02 03 04 05
        // 06 becomes "06:05:04:03:02:01".
        macAddress = byteToHex(b5) +":" + byteToHex(b4) +":"+ byteToHex(b3) +":"+ byteToHex(b2) +":"+ byteToHex(b1) +":"+ byteToHex(b0);

        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    /**
     * Splits the unsigned byte into two nibbles, high first: 0xA5 gives "A5".
     */
    private static String byteToHex(byte b) {
        char[] hexChars = new char[2];
        int v = b & 0xFF;
        hexChars[0] = hexArray[v >>> 4];
        hexChars[1] = hexArray[v & 0x0F];
        return new String(hexChars);
    }
}
