/*
 * Encodes a phone-call notification switch as one two-byte unsigned value.
 */
package com.ralledex.ble.zesport.payload

import com.ralledex.ble.gatt.ByteArrayReader
import com.ralledex.ble.gatt.ByteArrayWriter
import com.ralledex.ble.gatt.IPayload

class NotifyPhoneCallPayload(var isOpen: Boolean = true) :
    IPayload<NotifyPhoneCallPayload> {

    override fun read(reader: ByteArrayReader): NotifyPhoneCallPayload {
        TODO("not implemented")
    }

    override fun write(writer: ByteArrayWriter) {
        // The encoding is reversed from the flag: isOpen true is sent as 0 and false as 1.
        if (isOpen) {
            writer.writeUint16(0)
        } else {
            writer.writeUint16(1)
        }
    }
}
