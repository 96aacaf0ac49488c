/*
 * Splits a byte array into BLE write packets and sends them one at a time through an AbsBleWorker.
 * packetWrite builds the first packet from a prefix, an optional 4-byte length and the start of
 * the data, then subscribes to the worker's write events. Each event with status 0 and type 2
 * calls writeFile, which reads the next chunk into the shared buffer and writes it. The worker,
 * stream, buffer and subscriptions are object-level state, so packetWrite must run before
 * writeFile, and a new transfer replaces the old one.
 */
package com.ralledex.ble.zesport.utils

import android.util.Log
import com.ralledex.ble.internal.AbsBleWorker
import com.ralledex.ble.sync.BleSyncQueue
import com.ralledex.ble.zesport.WatchFaceProperty
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

object PacketUtils {

    private val delayMillis: Long = 500
    private lateinit var inputStream: DataInputStream
    private lateinit var buffer: ByteArray
    private var delaySubscribe: Disposable? = null

    /**
     * write不可重入 遇见多线程操作同一BLE设备时请务必在调用后检测是否正确执行
     */
    fun writeFile(level: BleSyncQueue.QueuePriority) {
        // Cancels the reset timer from the previous packet, so WatchFaceProperty.reset runs only
        // if 30 seconds pass with no further packet.
        delaySubscribe?.dispose()
        // Reads from index 1 on, so byte 0 keeps the value the first packet left there; with mtu
        // 512 each follow-up packet carries up to 507 data bytes.
        val size = inputStream.read(buffer, 1, buffer.size - 1)
        // -1 means the stream is used up: nothing is written and no timer is restarted, which ends
        // the transfer.
        if (size != -1) {
            delaySubscribe = Observable.timer(30, TimeUnit.SECONDS).subscribe {
                WatchFaceProperty.reset()
            }
            // A short final read of 100 bytes is trimmed to a 101-byte packet; a full read sends
            // the shared buffer itself.
            val newBuffer = if (size != buffer.size - 1) {
                buffer.copyOf(size + 1)
            } else buffer
            // Each follow-up packet waits 500 ms on the calling thread before it is written.
            Thread.sleep(delayMillis)
            worker.write(newBuffer, level)
            writeLog(newBuffer)
        }
    }

    private var disposable: Disposable? = null
    /**
     * Disposing the write-event subscription stops writeFile from being triggered, so no further
     * packets go out.
     */
    fun unsubscibe() { //解除订阅
        try {
            if (!disposable?.isDisposed!!) {
                disposable?.dispose()
                addTxt(
                  "解除写入"
                )
            }
        } catch (e: Exception) {
            addTxt(e.message.toString())
        }
    }

    private lateinit var worker: AbsBleWorker
    fun packetWrite(
        prebytes: ByteArray,
        worker: AbsBleWorker,
        bytes: ByteArray,
        mtu: Int = 512,
        level: BleSyncQueue.QueuePriority = BleSyncQueue.QueuePriority.Normal,
        isNeedWriteFileSize: Boolean = true
    ) {
        // Stored so that writeFile, which later write events trigger, writes through the same
        // worker.
        PacketUtils.worker = worker
        // Drops the previous transfer's subscription so that its events no longer drive writeFile.
        disposable?.dispose()
        disposable = worker.createWrite().subscribe { event ->
            // send the next packet
            if (event.status == 0 && event.type == 2) {
                writeFile(level)
            }
        }

        inputStream = DataInputStream(ByteArrayInputStream(bytes))
        // Four bytes less than the mtu, so mtu 512 gives 508-byte packets; prebytes plus the 4
        // length bytes must fit, or the copy below throws.
        buffer = ByteArray(mtu - 4)
        var bufferIndex = 0

        prebytes.copyInto(buffer, 0, 0, prebytes.size)
        bufferIndex += prebytes.size

        if (isNeedWriteFileSize) {
            val size = bytes.size
            // The length is little-endian: 1000 bytes (0x3E8) becomes E8 03 00 00.
            buffer[bufferIndex++] = (size and 0xFF).toByte()
            buffer[bufferIndex++] = (size shr 8 and 0xFF).toByte()
            buffer[bufferIndex++] = (size shr 16 and 0xFF).toByte()
            buffer[bufferIndex++] = (size shr 24 and 0xFF).toByte()
        }
        // Fills the rest of the first packet; with a 2-byte prefix and the length field, that is
        // 502 data bytes out of 508.
        val size = inputStream.read(buffer, bufferIndex, buffer.size - bufferIndex)
        if (size != -1) {
            val newBuffer = if (size != buffer.size - bufferIndex)
                buffer.copyOf(size + bufferIndex)
            else buffer
            worker.write(newBuffer, level)
            writeLog(newBuffer, true)
        }
    }

    /*
    打印写入的数据内容
     */
    fun writeLog(tempBuffer: ByteArray, isFirst: Boolean = false) {
        var consoleMessage = if (isFirst) "首包---：" else "分包："
        for (item in tempBuffer) {
            // Each byte becomes two uppercase hex digits and "_", so 0x0A, 0xFF gives "0A_FF_".
            consoleMessage += Integer.toString(item.toInt() and 0xFF, 16).uppercase(
                Locale.getDefault())
                    .let { if (it.length == 1) "0$it" else it } + "_"
        }
        thread {
            Log.d("包Data::", consoleMessage)
            addTxt("$consoleMessage")
        }
    }

    @Synchronized
    fun addTxt(log: String) {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val curdate = format.format(Date())
           val rs_time = curdate.toString()
        System.lineSeparator()
    }
}
