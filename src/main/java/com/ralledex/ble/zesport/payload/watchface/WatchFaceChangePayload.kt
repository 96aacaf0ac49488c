/*
 * Builds the request that installs a custom watch face, and parses the one-byte result the device
 * sends back. The full constructor fills every request field. The no-argument constructor leaves
 * the lateinit arrays and the widget list unset, so only an instance built with the full
 * constructor can be written; read works on either. write emits a header, then three image blocks
 * each followed by zero padding, then a counted widget table.
 */
package com.ralledex.ble.zesport.payload.watchface

import com.ralledex.ble.gatt.ByteArrayReader
import com.ralledex.ble.gatt.ByteArrayWriter
import com.ralledex.ble.gatt.IPayload
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol

class WatchFaceChangePayload() : IPayload<WatchFaceChangePayload> {
    /**
     * Sixteen zero bytes, written once after the top and bottom images and three times after the
     * thumbnail.
     */
    private val nullBytes = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    private var index = 0
    private var uuid = 0
    private lateinit var topBytes: ByteArray
    private lateinit var bottomBytes: ByteArray
    private lateinit var thumbnailBytes: ByteArray

    private lateinit var widgets: List<ICustomWatchFaceProtocol.WidgetConfig>

    /**
     * Stays OTHER_ERROR until read sets it.
     */
    var code: Code = Code.OTHER_ERROR

    enum class Code {
        SUCCESS,
        INDEX_ERROR,
        UUID_EXIST,
        IMG_NOTEXIST,
        WIDGET_COUNT_OVER_LIMIT,
        WIDGET_CONFIG_ERROR,
        OTHER_ERROR,
    }

    constructor(
        index: Int,
        uuid: Int,
        topBytes: ByteArray,
        bottomBytes: ByteArray,
        thumbnailBytes: ByteArray,
        widgets: List<ICustomWatchFaceProtocol.WidgetConfig>
    ) : this() {
        this.index = index
        this.uuid = uuid
        this.topBytes = topBytes
        this.bottomBytes = bottomBytes
        this.thumbnailBytes = thumbnailBytes
        this.widgets = widgets
    }

    override fun read(reader: ByteArrayReader): WatchFaceChangePayload {
        // Reply values 0 to 5 map in order to the named codes; any other value, such as 9, becomes
        // OTHER_ERROR.
        code = when (reader.readUint8()) {
            0 -> Code.SUCCESS
            1 -> Code.INDEX_ERROR
            2 -> Code.UUID_EXIST
            3 -> Code.IMG_NOTEXIST
            4 -> Code.WIDGET_COUNT_OVER_LIMIT
            5 -> Code.WIDGET_CONFIG_ERROR
            else -> Code.OTHER_ERROR
        }
        return this
    }

    override fun write(writer: ByteArrayWriter) {
        writer.writeUint8(index) // 身份ID
            .writeUint32(uuid) // 手表UUID

            .writeBytes(topBytes)
            .writeBytes(nullBytes) // 分片

            .writeBytes(bottomBytes)
            .writeBytes(nullBytes) // 分片

            .writeBytes(thumbnailBytes)
            .writeBytes(nullBytes) // 分片
            .writeBytes(nullBytes) // 分片
            .writeBytes(nullBytes) // 分片

            .writeUint16(widgets.size) // WIDGET数量

        // Each widget takes 2+2+4+4+4 = 16 bytes: the type and color are sent as enum ordinals,
        // and the positions are converted with toInt.
        widgets.forEach { widget ->
            writer.writeUint16(widget.type.ordinal)
                .writeUint16(widget.configId)
                .writeUint32(widget.predefineColor.ordinal)
                .writeUint32(widget.posX.toInt())
                .writeUint32(widget.posY.toInt())
        }
    }
}
