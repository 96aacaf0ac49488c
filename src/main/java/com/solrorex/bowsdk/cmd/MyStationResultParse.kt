/*
 * Checks a device reply frame and passes its data on. The trailing checksum must match the bytes
 * before it, and then bytes 4 and 5 choose the handler. Only control type 1 is acted on: its
 * command types 0, 1 and 2 pass decoded data, or an empty result, to the callback that
 * MyStationTaskUtil returns for that type, and the task is then reported as a success. A frame
 * with any other control type gets no callback and no success or failure report.
 */
package com.solrorex.bowsdk.cmd

import com.blankj.utilcode.util.LogUtils
import com.solrorex.bowsdk.common_listner.EmptyResultCallback
import com.solrorex.bowsdk.common_listner.StringResultCallback
import com.solrorex.bowsdk.util.BowUtils
import com.solrorex.bowsdk.util.DataUtil

/**
 *@Description 家居设备命令请求回复解析
 */
object MyStationResultParse {
    private const val cmdIndex = 0
    private const val cmdLength = 0
    private const val isNext = false
    fun parse(result: ByteArray?) {
        if (result == null) {
            return
        }
        // The last byte is the checksum of everything before it. On a mismatch the frame is
        // dropped without any callback and the queue sends its head again.
        val dataResultLast = result[result.size - 1]
        // bytes excludes the checksum, so the offsets below follow the frame layout and the
        // payload stops before the checksum.
        val bytes = result.copyOfRange(0, result.size - 1)
        val calSum = BowUtils.checkSum(bytes)
        if (dataResultLast == calSum) {
            val controlType = bytes[4]//承载控制类型
            val cmdType = bytes[5]//目前cmd的作用
            LogUtils.e("controlType" + controlType.toInt(), "cmdType" + cmdType.toInt())
            when (controlType.toInt()) {
                1 -> {
                    when (cmdType.toInt()) {
                        0 -> {
                            //数据验证回复
                            val bytesNew = ByteArray(bytes.size - 8)
                            System.arraycopy(bytes, 8, bytesNew, 0, bytes.size - 8)
                            val data = BowUtils.decode(DataUtil.bytesToHexStrNoSpace(bytesNew))
                            LogUtils.e("数据验证通过$data")
                            MyStationTaskUtil.getInstance()
                                .getBaseCallback(StringResultCallback::class.java)?.success(data)
                        }

                        // Type 1 carries no payload, so only the empty-result callback is told.
                        1 -> {
                            MyStationTaskUtil.getInstance()
                                .getBaseCallback(EmptyResultCallback::class.java)?.success()//文件回复
                        }

                        2 -> {
                            //请求app版本号
                            val cmd_content = bytes.copyOfRange(8, bytes.size)
                            val dataStringHex = DataUtil.bytesToHexStrNoSpace(cmd_content)
                            // Needs exactly 6 payload bytes; any other size returns before
                            // success() below is reached, and the queue sends its head again.
                            if (dataStringHex.length != 12) {
                                MyStationTaskUtil.getInstance().failed()
                                return
                            }
                            LogUtils.e("hajdhaj", dataStringHex)
                            val data: StringBuilder = StringBuilder()
                            // Each byte becomes its decimal value, padded to two digits, and
                            // three-digit values keep three digits. For example, bytes 01 02 0A 00
                            // 63 64 give 0102100099100.
                            for (i in 0..5) {
                                //16进制转10进制
                                var decimalPair =
                                    dataStringHex.substring(i * 2, i * 2 + 2).toInt(16).toString()
                                if (decimalPair.length == 1) {
                                    decimalPair = "0" + decimalPair
                                }
                                data.append(decimalPair)
                            }
                            MyStationTaskUtil.getInstance()
                                .getBaseCallback(StringResultCallback::class.java)?.success(data.toString())
                        }
                    }
                    // This runs for every command type under control type 1, including unknown
                    // ones. Only the size check in type 2 returns before it.
                    MyStationTaskUtil.getInstance().success()
                }
            }

        } else MyStationTaskUtil.getInstance().failed()
    }
}
