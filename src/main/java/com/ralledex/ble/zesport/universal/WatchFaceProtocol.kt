/*
 * Adds, lists and deletes custom watch faces on a connected watch by turning each request into a
 * WatchFaceProperty observable and reporting the outcome through the caller's callback. An add
 * splits the background image into top and bottom halves and checksums them and the thumbnail. It
 * then walks a fixed chain on the io scheduler: check top, bottom and thumbnail in turn, upload
 * any missing one, and finally send the face with its widget list. The object is a singleton, so
 * the image bytes, checksums, widget list, uuId, the callback field and the adding flag are shared
 * by every caller. The adding flag keeps an add and any delete from overwriting each other's
 * callback.
 */
package com.ralledex.ble.zesport.universal

import android.graphics.Point
import com.ralledex.ble.zesport.WatchFaceProperty
import com.ralledex.ble.zesport.WearableManager
import com.ralledex.ble.zesport.payload.watchface.WatchFaceChangePayload
import com.ralledex.ble.utils.CommonObserver
import com.ralledex.ble.zesport.utils.FileUtils
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol
import com.ralledex.wearable.universal.callback.GetResultCallback
import com.ralledex.wearable.universal.callback.SetResultCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object WatchFaceProtocol : ICustomWatchFaceProtocol {
    /**
     * Messages passed to onFailed that name the stage that failed; the four names are used exactly
     * as spelled here.
     */
    private const val ERROR_DEFAULT = "ERROR_DEFAULT"
    private const val ERROR_BACKGOUNRD_TOP = "ERROR_BACKGOUNRD_TOP"
    private const val ERROR_BACKGOUNRD_BOTTOM = "ERROR_BACKGOUNRD_BOTTOM"
    private const val ERROR_BACKGOUNRD_THUMBNAIL = "ERROR_BACKGOUNRD_THUMBNAIL"

    /**
     * Every failure from this object carries this single code, so callers tell failures apart only
     * by the message.
     */
    internal const val ERRORCODE = -1
    /**
     * Stored by addCustomWatchFace and read only at the end of the chain in addWatchFaceToWatch.
     */
    private lateinit var widgetList: List<ICustomWatchFaceProtocol.WidgetConfig>

    /**
     * These six are assigned in addCustomWatchFace before the chain starts; reading any of them
     * before the first add throws UninitializedPropertyAccessException.
     */
    private lateinit var topMd5Bytes: ByteArray
    private lateinit var bottomMd5Bytes: ByteArray
    private lateinit var topBytes: ByteArray
    private lateinit var bottomBytes: ByteArray
    private lateinit var thumbnailBytes: ByteArray
    private lateinit var thumbnailMd5Bytes: ByteArray
    private var uuId: Int = 0
    /**
     * Forwards the watch's list unchanged and touches neither the callback field nor the adding
     * flag; the failure message is the exception's message and may be null.
     */
    override fun getCurrentList(callback: GetResultCallback<List<Int>>) {
        WatchFaceProperty.getWatchFaceList()
            .subscribe(object : CommonObserver<List<Int>>() {
                override fun onSuccess(list: List<Int>) {
                    callback.onSuccess(list)
                }

                override fun onFail(e: Throwable) {
                    callback.onFailed(ERRORCODE, e.message);
                }
            })

    }

    override fun setCustomWatchFace(
        image: String,
        widgetList: List<ICustomWatchFaceProtocol.WidgetConfig>,
        callback: SetResultCallback
    ) {
        // the watch has no command to switch to a face
        callback.onFailed(ERRORCODE, WearableManager.NOSUPPORT)
    }

    override fun addCustomWatchFace(
        backgourndImgUrl: String,
        thumbnailUrl: String,
        widgetList: List<ICustomWatchFaceProtocol.WidgetConfig>,
        uuId: Int,
        callback: SetResultCallback
    ) {
        // All add state lives in object fields, so a second add is refused until the running one
        // has answered its caller.
        if (adding) return callback.onFailed(ERRORCODE, ERROR_DEFAULT)
        // Raised before the try block, so the catch block must lower it again.
        adding = true
        try {
            // Both assignments write the object fields, which the parameters of the same names
            // shadow here.
            this.widgetList = widgetList;
            this.uuId = uuId;
            // Set before any chain starts, because CommonBooleanObserver.onError, every step below
            // and WatchFaceProperty.reset report through this field. Each answer ends the add.
            this.callback = object : SetResultCallback {
                override fun onSuccess() { adding = false; callback.onSuccess() }
                override fun onFailed(code: Int, msg: String?) { adding = false; callback.onFailed(code, msg) }
            }
            // Both halves come from the same background file; each half's checksum is what
            // checkExist and addWatchFace send to identify it.
            topBytes = FileUtils.splitTopImage(backgourndImgUrl)
            topMd5Bytes = FileUtils.createChecksum(topBytes)
            bottomBytes = FileUtils.splitBottomImage(backgourndImgUrl)
            bottomMd5Bytes = FileUtils.createChecksum(bottomBytes)
            thumbnailBytes = FileUtils.getBytesFromFile(thumbnailUrl);
            thumbnailMd5Bytes = FileUtils.createChecksum(thumbnailUrl)
            // Returns as soon as the first check is subscribed; the caller is answered later
            // through the wrapper above.
            checkImageIsExist(WatchFaceProperty.imgType.BACKGROUND_TOP, topMd5Bytes)
        } catch (e: Exception) {
            adding = false
            callback.onFailed(ERRORCODE, e.message)
        }
    }

    /**
     * During an add this holds the wrapper that lowers adding; a delete points it at its own
     * caller, so CommonBooleanObserver.onError reaches whoever started the current request.
     */
    internal lateinit var callback: SetResultCallback

    // True from an add's start until its caller is answered.
    @Volatile
    private var adding = false

    // Checks the top, bottom and thumbnail images in turn, uploading any the watch lacks,
    // and finally adds the watch face.
    internal fun checkImageIsExist(
        imageType: WatchFaceProperty.imgType,
        byteArray: ByteArray) {
        // Each step subscribes a new chain from inside the previous step's observer, so the order
        // is always top, bottom, thumbnail, then add, and a failure at any step stops the rest.
        WatchFaceProperty.checkExist(byteArray, imageType,callback)
            .subscribeOn(Schedulers.io())
            .subscribe(object : CommonBooleanObserver() {
                override fun onTrue() {
                    when (imageType) {
                        WatchFaceProperty.imgType.BACKGROUND_TOP -> {
                            checkImageIsExist(WatchFaceProperty.imgType.BACKGROUND_BOTTOM,
                                bottomMd5Bytes)
                        }

                        WatchFaceProperty.imgType.BACKGROUND_BOTTOM
                        -> {
                            checkImageIsExist(WatchFaceProperty.imgType.THUMBNAIL,
                                thumbnailMd5Bytes)
                        }
                        WatchFaceProperty.imgType.THUMBNAIL
                        -> {
                            addWatchFaceToWatch();
                        }
                    }
                }

                override fun onFalse() {
                    when (imageType) {
                        WatchFaceProperty.imgType.BACKGROUND_TOP -> {

                            // The raw bytes are uploaded only when the watch reports the checksum
                            // missing; success continues with the next image exactly as if the
                            // image had already been there.
                            WatchFaceProperty.uploadImage(topBytes,
                                WatchFaceProperty.imgType.BACKGROUND_TOP)
                                .subscribeOn(Schedulers.io())
                                .subscribe(object :
                                    CommonBooleanObserver() {
                                    override fun onTrue() {

                                        checkImageIsExist(WatchFaceProperty.imgType.BACKGROUND_BOTTOM,
                                            bottomMd5Bytes)
                                    }

                                    override fun onFalse() {
                                        callback.onFailed(ERRORCODE,
                                            ERROR_BACKGOUNRD_TOP)
                                    }
                                })
                        }

                        WatchFaceProperty.imgType.BACKGROUND_BOTTOM
                        -> {
                            WatchFaceProperty.uploadImage(bottomBytes,
                                WatchFaceProperty.imgType.BACKGROUND_BOTTOM)
                                .subscribeOn(Schedulers.io())
                                .subscribe(object :
                                    CommonBooleanObserver() {
                                    override fun onTrue() {
                                        checkImageIsExist(WatchFaceProperty.imgType.THUMBNAIL,
                                            thumbnailMd5Bytes)
                                    }

                                    override fun onFalse() {
                                        callback.onFailed(ERRORCODE,
                                            ERROR_BACKGOUNRD_BOTTOM)
                                    }
                                })
                        }

                        WatchFaceProperty.imgType.THUMBNAIL -> {
                            WatchFaceProperty.uploadImage(
                                thumbnailBytes,
                                WatchFaceProperty.imgType.THUMBNAIL)
                                .subscribeOn(Schedulers.io())
                                .subscribe(object :
                                    CommonBooleanObserver() {
                                    override fun onTrue() {
                                        addWatchFaceToWatch()
                                    }

                                    override fun onFalse() {
                                        callback.onFailed(ERRORCODE,
                                            ERROR_BACKGOUNRD_THUMBNAIL)
                                    }
                                })
                        }
                    }
                }

            })
    }


    /**
     * Sends the three checksums rather than the images, so it relies on all three images being on
     * the watch already.
     */
    internal fun addWatchFaceToWatch() {
        WatchFaceProperty.addWatchFace(uuId, topMd5Bytes, bottomMd5Bytes, thumbnailMd5Bytes, widgetList)
            .map {
                // Only the SUCCESS code counts as true; any other code fails the add with
                // ERROR_DEFAULT.
                it == WatchFaceChangePayload.Code.SUCCESS
            }
            .subscribe(object : CommonBooleanObserver() {
                override fun onTrue() {
                    callback.onSuccess()
                }

                override fun onFalse() {
                    callback.onFailed(ERRORCODE,ERROR_DEFAULT)
                }

            })
    }

    /**
     * Turns the first value of a stream into a single onTrue or onFalse call; every value emitted
     * must be a Boolean, or the cast throws.
     */
    abstract class CommonBooleanObserver : Observer<Any> {
        override fun onNext(t: Any) {
            // The cast makes this call resolve to the Boolean overload below; without it, the call
            // would recurse into itself.
            onNext(t as Boolean)

        }

        private lateinit var disposable: Disposable
        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        /**
         * Called by Rx at stream end and also by hand after the first answer, so later emissions
         * on the disposed subscription are not delivered.
         */
        override fun onComplete() {
            disposable.dispose()
        }

        fun onNext(t: Boolean) {
            if (t) onTrue()
            else {
                onFalse()
            }
            // Disposing right after the handler means each subscription answers its caller once.
            onComplete()
        }

        override fun onError(e: Throwable) {
            // Reports through the shared field, not a callback captured by the subclass; during an
            // add this is the wrapper, so an error also lowers adding.
            callback.onFailed(ERRORCODE,"ERROR_DEFAULT")
            onComplete()
        }

        abstract fun onFalse()
        abstract fun onTrue()
    }


    override fun deleteCustomWatchFace(
        image: String?, callback: SetResultCallback
    ) {
        // the watch knows its faces by number only, not by file name
        callback.onFailed(ERRORCODE, WearableManager.NOSUPPORT)
    }

    override fun deleteCustomWatchFaceByIndex(index: Int, callback: SetResultCallback) {
        // Refused while an add runs, whose answers go through the same field.
        if (adding) return callback.onFailed(ERRORCODE, ERROR_DEFAULT)
        // Set so that an error in the stream, handled in onError, reaches this caller.
        this.callback = callback
        WatchFaceProperty.deleteWatchFace(index)
            .subscribe(object : CommonBooleanObserver() {
                override fun onTrue() {
                    callback.onSuccess()
                }

                override fun onFalse() {
                    callback.onFailed(ERRORCODE,ERROR_DEFAULT)
                }

            })
    }

    override fun deleteAllCustomWatchFace(callback: SetResultCallback) {
        // Lists the faces, then deletes them one after another. Refused while an add runs, as above.
        if (adding) return callback.onFailed(ERRORCODE, ERROR_DEFAULT)
        this.callback = callback
        // Takes only the first list the watch returns, flattens it to indices and deletes them one
        // at a time, each waiting for its first result. all emits false at the first failed delete
        // and true otherwise. For list [3, 5], if delete 3 succeeds and delete 5 fails, the result
        // is false and the caller gets ERROR_DEFAULT. An empty list yields true, so the caller
        // gets success with nothing deleted.
        WatchFaceProperty.getWatchFaceList().take(1)
            .concatMapIterable { it }
            .concatMap { WatchFaceProperty.deleteWatchFace(it).take(1) }
            .all { it }
            .toObservable()
            .subscribe(object : CommonBooleanObserver() {
                override fun onTrue() {
                    callback.onSuccess()
                }

                override fun onFalse() {
                    callback.onFailed(ERRORCODE,ERROR_DEFAULT)
                }

            })
    }

    override fun getFrameSize(): Point {
        // A fixed size, returned the same on every call.
        return Point(390, 390)
    }

    override fun getSupportedWidget(): List<ICustomWatchFaceProtocol.WidgetType> {
        // A new mutable list of eleven widget types on each call, so a caller changing it does not
        // affect later calls.
        return mutableListOf(ICustomWatchFaceProtocol.WidgetType.CALORIE,
            ICustomWatchFaceProtocol.WidgetType.BATTERY,
            ICustomWatchFaceProtocol.WidgetType.DIAL,
            ICustomWatchFaceProtocol.WidgetType.HEART_RATE,
            ICustomWatchFaceProtocol.WidgetType.STEP,
            ICustomWatchFaceProtocol.WidgetType.DISTANCE,
            ICustomWatchFaceProtocol.WidgetType.WEATHER,
            ICustomWatchFaceProtocol.WidgetType.DATE,
            ICustomWatchFaceProtocol.WidgetType.HOME_TIME_ZONE,
            ICustomWatchFaceProtocol.WidgetType.ACTIVE_MINUTE,
            ICustomWatchFaceProtocol.WidgetType.SECOND_POINT
        )
    }
}
