/*
 * Parses a reply holding a two-byte count followed by that many four-byte watch-face values,
 * appending each to list.
 */
package com.ralledex.ble.zesport.payload.watchface

import com.ralledex.ble.gatt.ByteArrayReader
import com.ralledex.ble.gatt.ByteArrayWriter
import com.ralledex.ble.gatt.IPayload

class WatchFaceListPayload : IPayload<WatchFaceListPayload> {
    /**
     * Never cleared, so reading twice into one instance keeps both replies.
     */
    val list = mutableListOf<Int>()
    override fun read(reader: ByteArrayReader): WatchFaceListPayload {
        val count = reader.readUint16()
        (0 until count).forEach { _ ->
            list.add(reader.readUint32())
        }
        return this
    }

    override fun write(writer: ByteArrayWriter) {

    }
}
