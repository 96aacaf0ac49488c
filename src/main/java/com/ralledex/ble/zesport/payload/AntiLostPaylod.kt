/*
 * Holds one on/off flag, read from and written as a single boolean; read fills this instance and
 * returns it.
 */
package com.ralledex.ble.zesport.payload

import com.ralledex.ble.gatt.ByteArrayReader
import com.ralledex.ble.gatt.ByteArrayWriter
import com.ralledex.ble.gatt.IPayload

class AntiLostPaylod(var isOpen: Boolean = false) : IPayload<AntiLostPaylod> {
    override fun read(reader: ByteArrayReader): AntiLostPaylod {
        isOpen = reader.readBoolean()
        return this
    }

    override fun write(writer: ByteArrayWriter) {
        writer.writeBoolean(isOpen)
    }

}
