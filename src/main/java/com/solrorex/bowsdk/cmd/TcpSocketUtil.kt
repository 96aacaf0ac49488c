/*
 * Keeps a TCP link to a device at a given address on port 10100, sends command frames to it, and
 * turns its reply frames into callbacks for the command queue in TcpMsgQueenUtil. A background
 * thread connects and reads, and it posts each read to a Handler on the main looper, so parsing,
 * toasts and every callback here run on the main thread. sendTcpMsg writes on its own thread and
 * arms a 4-second timeout message that a parsed reply normally removes. parseData then reports
 * sendSuccess, or sendFailed for a bad frame, and the timeout reports sendFailed on its own. A
 * connection reset closes the streams and schedules a reconnect through the same handler 8 seconds
 * later.
 */
package com.solrorex.bowsdk.cmd

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.solrorex.bowsdk.MyStationSdk
import com.solrorex.bowsdk.common_listner.EmptyResultCallback
import com.solrorex.bowsdk.common_listner.IntResultCallback
import com.solrorex.bowsdk.constant.MyStationCmdType
import com.solrorex.bowsdk.entity.mystation.MsClockListInfo
import com.solrorex.bowsdk.entity.mystation.MsDeviceInfo
import com.solrorex.bowsdk.entity.mystation.MsDeviceInfoListen
import com.solrorex.bowsdk.entity.mystation.MsNotDisturb
import com.solrorex.bowsdk.entity.mystation.MsServerInfo
import com.solrorex.bowsdk.entity.mystation.MsSetInfo
import com.solrorex.bowsdk.protocol_listener.mystation.IMsClockListInfo
import com.solrorex.bowsdk.protocol_listener.mystation.IMsDeviceInfo
import com.solrorex.bowsdk.protocol_listener.mystation.IMsNotDisturb
import com.solrorex.bowsdk.protocol_listener.mystation.IMsServerInfo
import com.solrorex.bowsdk.protocol_listener.mystation.IMsSetInfo
import com.solrorex.bowsdk.util.BowUtils
import com.solrorex.bowsdk.util.DataUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

/**
 * A single shared object, so the socket, its streams, the read buffer and the flags below form one
 * process-wide set of state, written from worker threads and from the main-looper handler.
 */
object TcpSocketUtil {
    private var mInputStream: InputStream? = null
    private var mOutputStream: OutputStream? = null
    private var mSocket: Socket? = null
    private var TAG = "TcpSocketUtil"
    /**
     * Reused by every read, and only its first len bytes count after each read, which is why the
     * read thread posts a copy.
     */
    private val buffer = ByteArray(1024)
    /**
     * Guards the read loop. closeTcpSocket clears it to stop the thread, and handler message 3
     * sets it again before reconnecting.
     */
    private var isReceiveBuffer = true
    /**
     * Remembered so that message 3 can reconnect to the same address without the caller passing it
     * again.
     */
    private var tcpIp = ""
    /**
     * Holds the last message handed to sendTcpMsg; in this file it is only assigned.
     */
    private var msgData = byteArrayOf()

    /**
     * False only after a device-listen report has been parsed. In that case the handler leaves the
     * send timeout armed and parseData skips sendSuccess.
     */
    private var isNext = true
    /**
     * Serial number of the last accepted frame, starting at -1. A frame carrying the same serial
     * is dropped as a repeat.
     */
    private var serialId = -1;



    /**
     * Each pass of the loop closes the previous socket, opens a new one, blocks for one read of up
     * to 1024 bytes, posts those bytes as message 1 and calls MyStationSdk.setTcpStatus. So each
     * connection yields one read. IOExceptions other than a reset are only logged, and the loop
     * reconnects at once.
     */
    fun startTcpSocket(ip: String) {
        tcpIp = ip
        Thread {
            while (true) {
                // The flag is checked at the top of each pass, so once closeTcpSocket clears it
                // the thread ends before opening another socket.
                if (!isReceiveBuffer) break
                try {
                    mSocket?.close()
                    mSocket = Socket(ip, 10100)
                    mInputStream = mSocket?.getInputStream()
                    mOutputStream = mSocket?.getOutputStream()
                    // Blocks until data arrives. A return of -1 at end of stream skips the post,
                    // and the loop goes on to reconnect.
                    val len = mInputStream!!.read(buffer)
                    if (len > 0) {
                        Message.obtain().apply {
                            what = 1
                            // A copy of the bytes read is posted, so the next read into the
                            // shared array does not change them.
                            obj = buffer.copyOf(len)
                            handler.sendMessage(this)
                        }
                    }
                    MyStationSdk.setTcpStatus()
                } catch (e: IOException) {
                    LogUtils.e("抛出异常${e}")
                    // on connection reset, close the socket and schedule a reconnect
                    if (e.toString().contains("Connection reset") && isReceiveBuffer) {
                        closeTcpSocket()
                    }
                }
            }
        }.start()

    }

    /**
     * Clears the loop flag first, then releases both streams and the socket. It then posts message
     * 3 after 8000 ms, which sets the flag again and starts a fresh read thread.
     */
    private fun closeTcpSocket() {
        isReceiveBuffer = false
        mOutputStream!!.close()
        mInputStream!!.close()
        mInputStream = null
        mOutputStream = null
        mSocket!!.close()
        handler.sendEmptyMessageDelayed(3, 8000)
    }

    /**
     * An empty array is ignored and arms no timeout. Removing any earlier message 4 means only the
     * latest send is timed. The write runs on a new thread; with no output stream yet, nothing is
     * written and only the timeout reports failure. A write IOException is only logged, and the
     * timeout handles that failure too.
     */
    fun sendTcpMsg(msg: ByteArray) {
        if (msg.isEmpty()) return
        handler.removeMessages(4)
        Message.obtain().apply {
            what = 4
            obj = msg
            handler.sendMessageDelayed(this, 4000)
        }
        Thread {
            Log.d(TAG, "tcp发送的数据${DataUtil.bytesToHexStr(msg)}")
            msgData = msg
            if (mOutputStream != null) {
                try {
                    mOutputStream?.write(msg)
                    mOutputStream?.flush()
                } catch (e: IOException) {
                    LogUtils.e("发送异常${e}")
                }
            }

        }.start()

    }


    /**
     * Runs on the main looper. Message 1 carries received bytes, 2 schedules message 3 two seconds
     * later, 3 restarts the read thread and fails the pending command, and 4 is the send timeout.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val bs = msg.obj as ByteArray
                    try {
                        parseData(bs)
                        // A reply other than a device-listen report cancels the pending send timeout.
                        if (isNext) removeMessages(4)
                    } catch (e: JSONException) {
                        // The send timeout stays, so the queue still moves on.
                        LogUtils.e("数据解析失败${e}")
                    }
                }
                2 -> {
                    sendEmptyMessageDelayed(3, 2000)
                }
                3 -> {
                    // Must be set before startTcpSocket, because the new thread's loop exits at
                    // once while the flag is false.
                    isReceiveBuffer = true
                    startTcpSocket(tcpIp)
                    TcpMsgQueenUtil.getInstance().sendFailed("队列过载")
                }
                4 -> {
                    TcpMsgQueenUtil.getInstance().sendFailed("数据发送超时,直接进入下一条")
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Frame layout as read here: bytes 2–3 hold the total frame length, 4 the control type, 5 the
     * command type, 6 a serial number and 7 a status code. The payload runs from byte 8 up to, but
     * not including, the final byte. Example: a length of 14 gives a payload at indices 8..12,
     * which is five bytes, so dataLen - 9 is the payload size.
     */
    private fun parseData(buffer: ByteArray){
        // Reset on every frame, so only a device-listen report in the current frame suppresses
        // success.
        isNext = true
        // Fewer than 4 bytes cannot hold the length field. The pending command fails, and because
        // isNext stays true the handler also removes the timeout.
        if (buffer.size < 4) {
            Log.e(TAG, "数据长度不足,跳过不解析")
            TcpMsgQueenUtil.getInstance().sendFailed("数据长度错误")
            return
        }
        val byte: ByteArray = byteArrayOf(buffer[2], buffer[3])
        val dataLen = DataUtil.byte2ArrayToInt(byte)
        // Nine is the smallest accepted length: 8 header bytes plus the final byte. A length
        // beyond the bytes read, as with a frame split across two reads, is rejected. Bytes past
        // dataLen, such as a second frame in the same read, are dropped by the copy below.
        if (dataLen < 9 || dataLen > buffer.size) {
            Log.e(TAG, "数据长度错误:$dataLen,跳过不解析")
            TcpMsgQueenUtil.getInstance().sendFailed("数据长度错误")
            return
        }
        val realData = ByteArray(dataLen)
        System.arraycopy(buffer, 0, realData, 0, realData.size)
        val controlType = realData[4]                //控制类型
        val cmdType = realData[5]                    //命令类型
        val listenCode = realData[7]                  //能否正常接收 0 正常，1 异常
        val serialNumber = DataUtil.byteToInteger(realData[6])
        Log.e(TAG, "获取serialNumber${serialNumber}serialId $serialId")
        ToastUtils.showShort("命令编号: ${serialNumber}")


        Log.d(
            TAG,
            "TCP接收数据:控制命令:" + cmdType + "控制类型:" + controlType + "数据: =====>" + DataUtil.bytesToHexStr(realData)
        )
        // A frame that repeats the last serial gets no callback and no sendSuccess, though the
        // handler still removes the timeout.
        if (serialNumber != null && serialNumber == serialId) {
            Log.d(TAG,"数据重复,跳过不解析")
        } else {
            serialId = serialNumber
            if (controlType == 0x3.toByte()) {
                val lastData = realData.copyOfRange(8, dataLen - 1)
                if (cmdType == MyStationCmdType.getDeviceListenInfo) {
                    // Set before the JSON is parsed, so the timeout stays armed for this frame
                    // whether parsing succeeds or throws.
                    isNext = false
                    // The payload bytes become a hex string without spaces, which is passed
                    // through BowUtils.decode, and the result is parsed as JSON. A missing key or
                    // bad JSON throws JSONException, which the handler catches before any
                    // sendSuccess.
                    val hexStrNoSpace = BowUtils.decode(DataUtil.bytesToHexStrNoSpace(lastData))
                    val jsonObject = JSONObject(hexStrNoSpace)
                    val version = jsonObject.getString("version")
                    val temperature = jsonObject.getInt("temperature")
                    val humidity = jsonObject.getInt("humidity")
                    val co2 = jsonObject.getInt("co2")
                    val leftNumber = jsonObject.getBoolean("charge_left")
                    val rightNumber = jsonObject.getBoolean("charge_right")
                    val topNumber = jsonObject.getBoolean("charge_top")

                    val msDeviceInfoListen = MsDeviceInfoListen(
                        version,
                        temperature,
                        humidity,
                        co2,
                        leftNumber,
                        rightNumber,
                        topNumber
                    )
                    if (MyStationSdk.instance.imsDeviceInfoListener != null) {
                        MyStationSdk.instance.imsDeviceInfoListener!!.getMyStationDeviceInfo(
                            msDeviceInfoListen
                        )
                    }
                } else if (cmdType == MyStationCmdType.getDeviceServerInfo) {
                    val hexStrNoSpace = BowUtils.decode(DataUtil.bytesToHexStrNoSpace(lastData))
                    val jsonObject = JSONObject(hexStrNoSpace)
                    val serverUrl = jsonObject.getString("serverUrl")
                    val stationKey = jsonObject.getString("stationKey")
                    val secretToken = jsonObject.getString("secretToken")
                    val msServerInfo = MsServerInfo(serverUrl, stationKey, secretToken)
                    // The safe call skips the notice when getBaseCallback yields null, and
                    // sendSuccess below still runs.
                    val baseCallback =
                        TcpMsgQueenUtil.getInstance().getBaseCallback(IMsServerInfo::class.java)
                    baseCallback?.getSeverInfo(msServerInfo)

                } else if (cmdType == MyStationCmdType.updateServerConfig) {
                    // Status 0 counts as success. Any other status invokes no callback, yet the
                    // sendSuccess at the end still advances the queue.
                    if (listenCode == 0x0.toByte()) {
                        emptyCallBack()
                    }
                } else if (cmdType == MyStationCmdType.updateUploadTime) {
                    if (listenCode == 0x0.toByte()) {
                        emptyCallBack()
                    }
                } else if (cmdType == MyStationCmdType.upLoadDataToServer) {
                    if (listenCode == 0x0.toByte()) {
                        emptyCallBack()
                    }
                }

            } else if (controlType == 0x4.toByte()) {
                //修改亮度后的返回 1字节，返回正常，返回当前屏幕亮度百分比
                if (cmdType == MyStationCmdType.setScreenBrightness) {
                    // Byte.toInt sign-extends, so a byte of 0x64 gives 100, while a byte above
                    // 0x7F arrives as a negative number.
                    val brightValue = realData[8]
                    val baseCallback =
                        TcpMsgQueenUtil.getInstance().getBaseCallback(IntResultCallback::class.java)
                    baseCallback?.success(brightValue.toInt())
                } else if (cmdType == MyStationCmdType.switchScreen) {
                    if (listenCode == 0x0.toByte()) {
                        emptyCallBack()
                    }
                } else if (cmdType == MyStationCmdType.syncTime) {
                    if (listenCode == 0x0.toByte()) {
                        val baseCallback =
                            TcpMsgQueenUtil.getInstance()
                                .getBaseCallback(EmptyResultCallback::class.java)
                        baseCallback?.success()
                    }
                }

            }
            //数据0x5
            else if (controlType == 0x5.toByte()) {
                //设置时间方式
                if (cmdType == MyStationCmdType.setTimeUnit) {
                    if (listenCode == 0x0.toByte()) {
                        emptyCallBack()
                    }
                }

            }
            //数据0x6
            else if (controlType == 0x6.toByte()) {
                if (cmdType == MyStationCmdType.getNotDistrust) {
                    // Needs at least five payload bytes: an on/off flag (1 means on), then start
                    // hour, start minute, end hour and end minute. Example: a length of 14 gives
                    // 14 - 9 = 5, just enough. Otherwise only an error is logged, and sendSuccess
                    // still runs.
                    if (listenCode == 0x0.toByte() && dataLen - 9 >= 5) {
                        val lastData = realData.copyOfRange(8, dataLen - 1)
                        val isOpen: Boolean = lastData[0] == 0x1.toByte()
                        val startHour = lastData[1]
                        val startMinute = lastData[2]
                        val endHour = lastData[3]
                        val endMinute = lastData[4]
                        val baseCallback =
                            TcpMsgQueenUtil.getInstance().getBaseCallback(IMsNotDisturb::class.java)
                        baseCallback?.getNotDisturbInfo(MsNotDisturb(isOpen, startHour, startMinute, endHour, endMinute))
                    } else {
                        LogUtils.e("读取勿扰模式失败")
                    }

                } else if (cmdType == MyStationCmdType.setNotDistrust) {
                    // The callback is looked up either way, but success is reported only for
                    // status 0.
                    val baseCallback =
                        TcpMsgQueenUtil.getInstance().getBaseCallback(EmptyResultCallback::class.java)
                    if (listenCode == 0x0.toByte()) baseCallback?.success()

                } else if (cmdType == MyStationCmdType.setClockLater) {
                    if (listenCode == 0x0.toByte()) {
                        val baseCallback =
                            TcpMsgQueenUtil.getInstance()
                                .getBaseCallback(EmptyResultCallback::class.java)
                        baseCallback?.success()
                    }
                }


            }
            //数据0x7
            else if (controlType == 0x7.toByte()) {
                if (cmdType == MyStationCmdType.setTemperatureUnit) {
                    if (listenCode == 0x0.toByte()) {
                        val baseCallback =
                            TcpMsgQueenUtil.getInstance()
                                .getBaseCallback(EmptyResultCallback::class.java)
                        baseCallback?.success()
                    }
                } else if (cmdType == MyStationCmdType.setTimeUnit) {
                    //暂未定义数据
                }
            }
            //数据0x8
            else if (controlType == 0x8.toByte()) {
                if (cmdType == MyStationCmdType.getClockList) {
                    val data = ArrayList<MsClockListInfo>()
                    //响铃条数
                    val hexStrNoSpace = realData.copyOfRange(9, dataLen - 1)
                    val bt = realData[8]
                    // Takes the smaller of the declared count and the number of whole entries
                    // present. With count 2 and length 22, the slice 9..20 holds 12 bytes, so two
                    // entries are read. A count byte above 0x7F is negative after toInt, so no
                    // entry is read, and the callback still receives the list, possibly empty.
                    for (i in 0 until minOf(bt.toInt(), hexStrNoSpace.size / 6)) {
                        // Entry layout: id, active flag (1 means active), hour, minute, second,
                        // then a weekday byte that is turned into a bit string.
                        val value = hexStrNoSpace.copyOfRange((i * 6), (i * 6) + 6)
                        val key = value[0]
                        val isActive = value[1] == 0x1.toByte()
                        val hour = value[2]
                        val min = value[3]
                        val second = value[4]
                        val week = getWeeksDay(value[5].toInt())
                        val info = MsClockListInfo(key.toInt(), isActive, hour.toInt(), min.toInt(), second.toInt(), week)
                        data.add(info)
                    }
                    val baseCallback =
                        TcpMsgQueenUtil.getInstance().getBaseCallback(IMsClockListInfo::class.java)
                    baseCallback?.getMyStationCLockList(data)
                } else if (cmdType == MyStationCmdType.deleteClock || cmdType == MyStationCmdType.addClock) {
                    // For delete and add, the status comes from the last payload byte at index
                    // dataLen - 2, not from byte 7.
                    val bt = realData[dataLen - 2]
                    if (bt == 0x0.toByte()) {
                        emptyCallBack()
                    }
                }

            }
            //数据0x9
            else if (controlType == 0x9.toByte()) {
                if (cmdType == MyStationCmdType.getSetInfo) {
                    val hexStrNoSpace = realData.copyOfRange(8, dataLen - 1)
                    // Decoded the same way as the other JSON payloads. A missing key throws before
                    // any callback, and the JSON field "alarmts" fills the clockstatus argument.
                    val hexStr = BowUtils.decode(DataUtil.bytesToHexStrNoSpace(hexStrNoSpace))
                    val jsonObject = JSONObject(hexStr)
                    val brightness = jsonObject.getInt("brightness")
                    val timeformatt = jsonObject.getInt("timeformatt")     //时间格式
                    val tempmode = jsonObject.getInt("tempmode")           //温度模式
                    val uploadtime = jsonObject.getInt("uploadtime")       //上传时间
                    val screen = jsonObject.getInt("screen")               //屏幕开关
                    val clockstatus = jsonObject.getInt("alarmts")         //闹钟效果
                    val alarmsw = jsonObject.getInt("alarmsw")             //闹钟
                    val co2 = jsonObject.getInt("co2")
                    val info = MsSetInfo(
                        brightness,
                        timeformatt,
                        tempmode,
                        uploadtime,
                        screen,
                        clockstatus,
                        alarmsw,
                        co2
                    )
                    val baseCallback =
                        TcpMsgQueenUtil.getInstance().getBaseCallback(IMsSetInfo::class.java)
                    baseCallback?.getSetInfo(info)
                } else if (cmdType == MyStationCmdType.setCO2Value) {
                    if (listenCode == 0x0.toByte()) {
                        emptyCallBack()
                    }

                } else if (cmdType == MyStationCmdType.getDeviceInfo) {
                    if (listenCode == 0x0.toByte()) {
                        // Read only for status 0. With any other status, no callback is made and
                        // sendSuccess still follows.
                        val lastData = realData.copyOfRange(8, dataLen - 1)
                        val hexStr = BowUtils.decode(DataUtil.bytesToHexStrNoSpace(lastData))
                        val jsonObject = JSONObject(hexStr)
                        val dn = jsonObject.getString("dn")
                        val ver = jsonObject.getString("ver")
                        val sn = jsonObject.getString("sn")
                        val mac = jsonObject.getString("mac")
                        val info = MsDeviceInfo(dn, ver, sn, mac)
                        val baseCallback =
                            TcpMsgQueenUtil.getInstance().getBaseCallback(IMsDeviceInfo::class.java)
                        baseCallback?.getDeviceInfo(info)
                    }
                }
            }


            // Reached for every non-duplicate frame of sufficient length other than a device-listen
            // report, whether or not a branch matched.
            if (isNext) TcpMsgQueenUtil.getInstance().sendSuccess()
        }


    }
    /**
     * Shared success path for commands whose reply carries no data. When no EmptyResultCallback is
     * found, it only logs an error.
     */
    private fun emptyCallBack() {
        val baseCallback =
            TcpMsgQueenUtil.getInstance().getBaseCallback(EmptyResultCallback::class.java)
        if (baseCallback != null) {
            baseCallback?.success()
        } else {
            Log.e(TAG, "EmptyResultCallback is null")
        }
    }

    private fun getWeeksDay(day: Int): String {
        // Binary digits without leading zeros: 5 gives "101" and 1 gives "1". Because callers pass
        // a sign-extended byte, 0x80 arrives as -128 and gives "-10000000".
        return day.toString(2)
    }

}
