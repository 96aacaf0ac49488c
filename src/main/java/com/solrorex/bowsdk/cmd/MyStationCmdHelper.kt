/*
 * Builds an outgoing frame from header 0x55 0xAA, a two-byte total length, control type, command
 * type, a rolling index, the content and a trailing checksum. The index is kept in this object and
 * advances on each call.
 */
package com.solrorex.bowsdk.cmd

import com.solrorex.bowsdk.util.BowUtils
import com.solrorex.bowsdk.util.DataUtil

/**
 *@Description 居家设备命令封装
 *命令格式：帧头+帧长+IUN+CmdType+CMdIndex+CmdContent+CheckSum。
 */
object MyStationCmdHelper {
    private var indexCmd = 0

    fun writeDataBytes(controlType: Int, cmdType: Byte, content: ByteArray): ByteArray {
        val head = byteArrayOf(0x55, 0xaa.toByte())
        val len = content.size + 2
        // The length field counts the whole frame, so 3 content bytes give dataLength 11.
        val dataLength = len + 6
        val body = ByteArray(dataLength)
        System.arraycopy(head, 0, body, 0, head.size)
        val cmdLength = DataUtil.intToByte2High(dataLength)
        System.arraycopy(cmdLength, 0, body, head.size, cmdLength.size)

        body[4] = controlType.toByte()
        body[5] = cmdType
        body[6] = indexCmd.toByte()
        System.arraycopy(content, 0, body, 7, content.size);
        body[len + 5] = BowUtils.checkSum(body)
        // After 254 the index wraps to 1, so 0 is sent only on the first frame.
        if (indexCmd == 254) {
            indexCmd = 0
        }
        indexCmd++
        if (indexCmd == 255) {
            indexCmd = 0
        }
        return body
    }
}
