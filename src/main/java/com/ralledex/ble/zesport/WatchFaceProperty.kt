/*
 * Drives watch-face commands over one BLE worker: uploading images, checking whether an image
 * already exists by digest, and listing, adding and deleting faces. Each request method returns an
 * Observable. When subscribed, it stores its emitter in a per-command field and writes a frame
 * whose first byte is the command id. The init block listens to the worker's merged write and
 * notify events and uses that same first byte to route each reply to the stored emitter. A type 3
 * event calls reset. Each command kind holds only one emitter, so requests of the same kind must
 * not overlap.
 */
package com.ralledex.ble.zesport

import com.ralledex.ble.gatt.ByteArrayReader
import com.ralledex.ble.gatt.ByteArrayWriter
import com.ralledex.ble.internal.AbsBleWorker
import com.ralledex.ble.sync.BleSyncQueue
import com.ralledex.ble.zesport.payload.watchface.WatchFaceChangePayload
import com.ralledex.ble.zesport.payload.watchface.WatchFaceListPayload
import com.ralledex.ble.zesport.utils.PacketUtils
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol
import com.ralledex.wearable.universal.callback.SetResultCallback
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable

object WatchFaceProperty {
    /**
     * Holds the single subscription made in init for the object's lifetime.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Every request and reply of this object goes through this one worker.
     */
    private val worker = AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FCA0-0000-1000-8000-00805F9B34FB")

    /**
     * Command ids. Each one is the first byte of a request and of its reply.
     */
    private const val STATE_UPLOAD = 0
    private const val STATE_CHECK = 1
    private const val STATE_LIST = 2
    private const val STATE_CHANGE = 3
    private const val STATE_DELETE = 4

    /**
     * Set on subscription. A second request of the same kind overwrites the first, whose
     * subscriber then gets no reply.
     */
    private var uploadEmitter: ObservableEmitter<Boolean>? = null
    private var listEmitter: ObservableEmitter<List<Int>>? = null
    private var changeEmitter: ObservableEmitter<WatchFaceChangePayload.Code>? = null
    private var deleteEmitter: ObservableEmitter<Boolean>? = null
    private var checkEmitter: ObservableEmitter<Boolean>? = null

    /**
     * Set by checkExist. It is cleared by a change reply or by reset, and reset fails it first.
     */
    private var callback: SetResultCallback? = null

    /**
     * Wire codes for imgType, written as the second byte of upload and check frames.
     */
    private const val TYPE_BACKGROUND_TOP = 0
    private const val TYPE_BACKGROUND_BOTTOM = 2
    private const val TYPE_THUMBNAIL = 16

    /**
     * Stops any packet upload in progress and fails the callback stored by checkExist with -1. It
     * then drops the callback so it fires at most once. A list or delete still waiting for its
     * reply fails too.
     */
    fun reset() {
        PacketUtils.unsubscibe()
        callback?.onFailed(-1, "write fail")
        callback = null
        listEmitter?.tryOnError(Exception("write fail"))
        deleteEmitter?.tryOnError(Exception("write fail"))
    }

    /**
     * Runs on first access to the object, so write and notify are enabled before any request
     * method writes.
     */
    init {
        worker.enableWrite()
        worker.enableNotify()
        compositeDisposable.add(
            Observable.merge(worker.createWrite(), worker.createNotify()).subscribe {
                when (it.type) {
                    3 -> {
                        reset()
                    }
                    4 -> {
                        // the first byte tells which command the reply belongs to
                        val reader = ByteArrayReader(it.bytes)
                        when (reader.readUint8()) {
                            STATE_UPLOAD -> {
                                // Ends the PacketUtils work, as reset does, before the result is
                                // emitted.
                                PacketUtils.unsubscibe()
                                uploadEmitter?.onNext(reader.readBoolean())
                            }
                            STATE_CHECK -> {
                                checkEmitter?.onNext(reader.readBoolean())
                            }
                            STATE_LIST -> {
                                val list = WatchFaceListPayload().read(reader)
                                listEmitter?.onNext(list.list)
                            }
                            STATE_CHANGE -> {
                                // Cleared here so that a later reset does not fail a callback
                                // whose sequence has already finished.
                                callback = null
                                changeEmitter?.onNext(WatchFaceChangePayload().read(reader).code)
                            }
                            STATE_DELETE -> {
                                deleteEmitter?.onNext(reader.readBoolean())
                            }

                        }
                    }
                }

            }
        )
    }

    fun uploadImage(imgBytes: ByteArray, imageType: imgType): Observable<Boolean> {
        // Nothing is sent until subscription, and each new subscription sends the upload again.
        return Observable.create { em ->
            uploadEmitter = em
            val imgTypeInt = when (imageType) {
                imgType.THUMBNAIL -> TYPE_THUMBNAIL
                imgType.BACKGROUND_TOP -> TYPE_BACKGROUND_TOP
                imgType.BACKGROUND_BOTTOM -> TYPE_BACKGROUND_BOTTOM
            }
            // The header is [0, type code]. For example, a THUMBNAIL upload starts [0, 16].
            PacketUtils.packetWrite(
                byteArrayOf(0,imgTypeInt.toByte()),
                worker,
                imgBytes,
                level = BleSyncQueue.QueuePriority.High
            )
        }
    }

    fun checkExist(md5bytes: ByteArray, imageType: imgType, callback: SetResultCallback): Observable<Boolean> {
        // Stored at call time, even if the returned Observable is never subscribed.
        this.callback = callback;
        return Observable.create { em ->
            checkEmitter = em
            val imgTypeInt = when (imageType) {
                imgType.THUMBNAIL -> TYPE_THUMBNAIL
                imgType.BACKGROUND_TOP -> TYPE_BACKGROUND_TOP
                imgType.BACKGROUND_BOTTOM -> TYPE_BACKGROUND_BOTTOM
            }
            // For a 16-byte MD5 of a BACKGROUND_BOTTOM image, this writes 18 bytes: [1, 2,
            // digest...].
            worker.write(
                ByteArrayWriter().writeUint8(STATE_CHECK)
                    .writeUint8(imgTypeInt)
                    .writeBytes(md5bytes).toData()
            )
        }
    }

    fun getWatchFaceList(): Observable<List<Int>> {
        return Observable.create { em ->
            listEmitter = em
            // A single byte, 2. WatchFaceListPayload parses the reply into the list of ints.
            worker.write(ByteArrayWriter().writeUint8(STATE_LIST).toData())
        }
    }

    fun addWatchFace(
        uuid: Int,
        topBytes: ByteArray,
        bottomBytes: ByteArray,
        thumbnailBytes: ByteArray,
        widgets: List<ICustomWatchFaceProtocol.WidgetConfig>,
        index: Int = 0xff
    ): Observable<WatchFaceChangePayload.Code> {
        return Observable.create { em ->
            changeEmitter = em
            worker.write(
                ByteArrayWriter().writeUint8(STATE_CHANGE).writePayload(
                    WatchFaceChangePayload(index, uuid, topBytes, bottomBytes, thumbnailBytes, widgets)
                ).toData()
            )
        }
    }

    fun deleteWatchFace(index: Int): Observable<Boolean> {
        return Observable.create { em ->
            deleteEmitter = em
            // The frame is [4, index], and the reply is read as one boolean.
            worker.write(
                ByteArrayWriter().writeUint8(STATE_DELETE).writeUint8(index).toData()
            )
        }
    }

    fun startIndication() {
        // Called as each link comes up: what the last link left waiting for a reply is failed.
        reset()
        worker.startIndication()
    }

    /**
     * Maps to wire codes BACKGROUND_TOP 0, BACKGROUND_BOTTOM 2 and THUMBNAIL 16.
     */
    enum class imgType {
        BACKGROUND_TOP, BACKGROUND_BOTTOM, THUMBNAIL
    }
}
