/*
 * Provides one shared object that turns app requests into command frames for a device and hands
 * them to transport helpers. Scanning and connecting go through BleUtil. Wi-Fi credentials and the
 * SN code use leading value 1 and are queued on MyStationTaskUtil, UDP discovery uses leading
 * value 2 via UdpSocketUtil, and every other setting uses leading values 3 to 9 and is queued on
 * TcpMsgQueenUtil with the caller's callback. Each builder packs payload bytes, passes a leading
 * value, a command type and the payload to MyStationCmdHelper.writeDataBytes, then queues the
 * frame. The only state kept here is the context from initMyStationSdk, which scanning reads, and
 * the device info listener.
 */
package com.solrorex.bowsdk

import android.content.Context
import android.net.wifi.WifiManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.solrorex.bowsdk.cmd.CMDHelper
import com.solrorex.bowsdk.cmd.DataTaskUtil
import com.solrorex.bowsdk.cmd.MyStationCmdHelper
import com.solrorex.bowsdk.cmd.MyStationTaskUtil
import com.solrorex.bowsdk.cmd.TcpMsgQueenUtil
import com.solrorex.bowsdk.cmd.UdpSocketUtil
import com.solrorex.bowsdk.common_listner.EmptyResultCallback
import com.solrorex.bowsdk.common_listner.IntResultCallback
import com.solrorex.bowsdk.common_listner.StringResultCallback
import com.solrorex.bowsdk.constant.Constants
import com.solrorex.bowsdk.constant.MyStationCmdType
import com.solrorex.bowsdk.entity.mystation.MsClockInfo
import com.solrorex.bowsdk.entity.mystation.MsNotDisturb
import com.solrorex.bowsdk.protocol_listener.mystation.IMSDeviceInfoListener
import com.solrorex.bowsdk.protocol_listener.mystation.IMsClockListInfo
import com.solrorex.bowsdk.protocol_listener.mystation.IMsDeviceInfo
import com.solrorex.bowsdk.protocol_listener.mystation.IMsNotDisturb
import com.solrorex.bowsdk.protocol_listener.mystation.IMsServerInfo
import com.solrorex.bowsdk.protocol_listener.mystation.IMsSetInfo
import com.solrorex.bowsdk.protocol_listener.mystation.UdpReceiveListener
import com.solrorex.bowsdk.util.BleUtil
import com.solrorex.bowsdk.util.DataUtil
import java.net.SocketException

class MyStationSdk private constructor() {
    /**
     * The holder is first touched when the companion's instance getter runs, and Kotlin's default
     * lazy is synchronized, so all threads share a single MyStationSdk.
     */
    private object BowMyStationBleManagerHolder {
        val instance: MyStationSdk by lazy { MyStationSdk() }
    }

    /**
     * Wraps one Int as a one-byte payload by keeping only its low eight bits, so 300 is sent as 44
     * and 256 as 0.
     */
    private fun getByteArray(data: Int): ByteArray {
        return byteArrayOf(
            data.toByte(),
        )
    }


    /**
     * Stays null until initMyStationSdk runs; startScan and stopScan pass it on as is.
     */
    private var mContext: Context? = null

    /**
     * 自动连接成功后来这回调设备信息相关的成员变量
     */
    var imsDeviceInfoListener: IMSDeviceInfoListener? = null

    companion object {

        /**
         * JvmStatic lets Java callers use MyStationSdk.getInstance() without going through the
         * Companion object.
         */
        @JvmStatic
        val instance: MyStationSdk
            get() = BowMyStationBleManagerHolder.instance

        fun getTcpStatus() {
        }

        fun setTcpStatus() {
        }
    }


    /**
     * 初始化SDK
     */
    fun initMyStationSdk(context: Context?) {
        mContext = context
    }


    // >>>>>>>>>>>>>>>>>>>>> 蓝牙连接相关开始
    /**
     * 开始扫描蓝牙设备
     */
    fun startScan() {
        // Scanning needs initMyStationSdk to have run first, otherwise a null context is handed to
        // BleUtil.
        BleUtil.getInstance().scanMyStationDevice(mContext, true)
    }

    /**
     * 停止扫描蓝牙设备
     */
    fun stopScan() {
        // The same BleUtil method as startScan, with false to stop instead of start.
        BleUtil.getInstance().scanMyStationDevice(mContext, false)
    }

    /**
     * 连接设备
     */
    fun connectDevice(bleName: String?, bleAddress: String?) {
        BleUtil.getInstance().connectDeviceStation(bleName, bleAddress)
    }

    /**
     * 断开连接
     */
    fun disConnectDevice(isBind: Boolean) {
        // The disconnect is requested before the pending data-task maps are cleared, so tasks
        // still waiting for a reply are dropped with the link.
        BleUtil.getInstance().disConnectDevice(isBind, 2)
        DataTaskUtil.getInstance().clearAllMap()
    }


    // >>>>>>>>>>>>>>>>>>>> 蓝牙连接相关结束


    // >>>>>>>>>>>>>>>>>>>> CMD_BLE开始


    /**
     * 发送WiFi信息
     */
    fun sendWifiInfo(contents: ByteArray?, callback: StringResultCallback) {
        //WiFi账号和密码传输
        val content: ByteArray? = if (contents != null) {
            // Leading value 1 with command type 0 frames the Wi-Fi account and password bytes
            // exactly as the caller packed them.
            MyStationCmdHelper.writeDataBytes(
                1,
                0,
                contents
            )
        } else {
            // A null argument still reaches addDataTask, as a null frame with the callback, so the
            // task helper decides what happens to it.
            null
        }

        MyStationTaskUtil.getInstance().addDataTask(content, callback)
    }


    /**
     * 读取设备SN 12字符 六字节
     */
    fun getSnCode(param: StringResultCallback) {
        // A read request carries a single zero byte as payload; the SN text comes back through the
        // callback.
        val content =
            MyStationCmdHelper.writeDataBytes(
                1,
                2,
                getByteArray(0)
            )

        MyStationTaskUtil.getInstance().addDataTask(content, param)
    }


    /**
     * 修改Sn码
     */
    fun setSnCode(code: String, param: EmptyResultCallback) {
        // Any length other than 12 sends nothing and never calls the callback.
        if (code.length == 12) {
            val snBytes = ByteArray(6)
            for (i in 0..5) {
                // Each two-character pair is parsed as a decimal number, so "123456789012" becomes
                // the bytes 12, 34, 56, 78, 90, 12; a pair that is not a decimal from -128 to 127
                // makes toByte throw NumberFormatException.
                snBytes[i] = code.substring(i * 2, i * 2 + 2).toByte()
            }
            val content =
                MyStationCmdHelper.writeDataBytes(
                    1,
                    1,
                    snBytes
                )

            MyStationTaskUtil.getInstance().addDataTask(content, param)
        }
    }

    // >>>>>>>>>>>>>>>>>>>> CMD_TCP开始

    /**
     * 发现服务端
     */
    fun sendUdpMsg(param: UdpReceiveListener) {
        // Discovery sends a one-byte zero payload with leading value 2; replies are delivered to
        // the UdpReceiveListener passed in.
        val buff = byteArrayOf(0x00)
        val byte =
            MyStationCmdHelper.writeDataBytes(
                2,
                10,
                buff
            )
        // Nothing is sent, and the listener hears nothing, when the frame builder returns null.
        if (byte != null) {
            UdpSocketUtil.sendUdpMsg(byte, param)
        }
    }

    /**
     * 开启udp接收
     */
    @Throws(SocketException::class)
    fun receiveUdpMsg(lock: WifiManager.MulticastLock) {
        // The multicast lock is handed to the socket thread; a SocketException from opening the
        // socket reaches the caller.
        UdpSocketUtil.startSocketThread(lock)
    }


    /**
     * 修改服务器配置
     */
    fun updateServerConfig(byteArray: ByteArray?, emptyResultCallback: EmptyResultCallback) {
        // A null array is ignored without calling the callback.
        if (byteArray != null) {
            val byte =
                MyStationCmdHelper.writeDataBytes(
                    3,
                    MyStationCmdType.updateServerConfig,
                    byteArray
                )
            if (byte != null) {
                TcpMsgQueenUtil.getInstance().addQueen(byte, emptyResultCallback)
            }
        }
    }

    /**
     * 修改上报时间
     */
    fun updateUpLoadTime(time: Int, callBack: EmptyResultCallback) {
        // The time is sent as one byte, so only values 0 to 255 arrive unchanged; 300 would arrive
        // as 44.
        val buff = byteArrayOf(time.toByte())
        val byte =
            MyStationCmdHelper.writeDataBytes(
                3,
                MyStationCmdType.updateUploadTime,
                buff
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, callBack)
        }
    }


    /**
     * 上报数据到服务器
     */
    fun uploadDataToServer(callBack: EmptyResultCallback) {
        val byte =
            MyStationCmdHelper.writeDataBytes(
                3,
                MyStationCmdType.upLoadDataToServer,
                getByteArray(0)
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, callBack)
        }
    }

    /**
     * 上报数据
     */
    fun getDeviceInfoListen(param: IMSDeviceInfoListener) {
        // Only the first listener is kept; later calls still send the request but leave the stored
        // listener in place.
        if (imsDeviceInfoListener == null)
            imsDeviceInfoListener = param
        val byte =
            MyStationCmdHelper.writeDataBytes(
                3,
                MyStationCmdType.getDeviceListenInfo,
                getByteArray(0)
            )
        if (byte != null) {
            // The frame is queued without a callback; this is the one request here whose reply is
            // not tied to a callback in the queue.
            TcpMsgQueenUtil.getInstance().addQueen(byte, null)
        }
    }

    /**
     * 读取设备服务器地址
     */
    fun getDeviceServerInfo(param: IMsServerInfo) {
        val byte =
            MyStationCmdHelper.writeDataBytes(
                3,
                MyStationCmdType.getDeviceServerInfo,
                getByteArray(0)
            )
        if (byte != null) {
            // Unlike the other queue calls, addQueen is reached through the TcpMsgQueenUtil class
            // itself rather than its getInstance().
            TcpMsgQueenUtil.addQueen(byte, param)
        }
    }

    //  >>>>>>>>>>>>>>>>>>  屏幕设置
    /**
     * 设置屏幕参数
     */
    fun setScreenBrightness(value: Int, param: IntResultCallback) {
        // 亮度设置
        val byte =
            MyStationCmdHelper.writeDataBytes(
                4,
                MyStationCmdType.setScreenBrightness,
                getByteArray(value)
            )
        // The brightness is truncated to one byte like every getByteArray payload.
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 控制屏幕亮灭
     */
    fun switchScreen(isOpen: Boolean, param: EmptyResultCallback) {
        val byte =
            MyStationCmdHelper.writeDataBytes(
                4,
                MyStationCmdType.switchScreen,
                getByteArray(if (isOpen) 1 else 0)
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 时间单位设置
     */
    fun setTimeUnit(is24Hour: Boolean, param: EmptyResultCallback) {
        val byte =
            MyStationCmdHelper.writeDataBytes(
                5,
                MyStationCmdType.setTimeUnit,
                getByteArray(if (is24Hour) 1 else 2)
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }


    /**
     * 同步时间
     */
    fun syncTime(param: EmptyResultCallback) {
        // Epoch milliseconds are divided by 1000 as a Long and then cut to Int, so 1000500 ms
        // gives 1000 s; the zone value from DataUtil is added to that seconds count as is.
        val second: Int = System.currentTimeMillis().div(1000).toInt() + DataUtil.getUtcTimeZone()
        val byte =
            MyStationCmdHelper.writeDataBytes(
                4,
                MyStationCmdType.syncTime,
                CMDHelper.intToByte4(second)
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 读取免扰模式
     */
    fun readNotDistrustMode(param: IMsNotDisturb) {
        // The reply is decoded and delivered through the IMsNotDisturb callback kept with the
        // queued frame.
        val byte =
            MyStationCmdHelper.writeDataBytes(
                6,
                MyStationCmdType.getNotDistrust,
                getByteArray(0)
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 设置免扰模式
     */
    fun setNotDistrustMode(msNotDisturb: MsNotDisturb, param: EmptyResultCallback) {
        // Five bytes in a fixed order: switch, start hour, start minute, end hour, end minute;
        // each Int is truncated to its low byte.
        val buff =
            byteArrayOf(
                (if (msNotDisturb.isOpen) 1.toByte() else 0.toByte()),    //免扰开关
                msNotDisturb.startHour.toByte(),     // 开始小时
                msNotDisturb.startMinute.toByte(),  // 开始分钟
                msNotDisturb.endHour.toByte(),  // 结束小时
                msNotDisturb.endMinute.toByte()  // 结束分钟
            )

        val byte =
            MyStationCmdHelper.writeDataBytes(
                6,
                MyStationCmdType.setNotDistrust,
                buff
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 设置延时响铃分钟数 和打开关闭
     */
    fun setClockLater(isOpen: Boolean, minute: Int, param: EmptyResultCallback) {
        // Two bytes: the on or off flag, then the delay in minutes, truncated to one byte.
        val setClockLater = byteArrayOf(
            if (isOpen) 1.toByte() else 0.toByte(),
            minute.toByte()
        )
        val byte =
            MyStationCmdHelper.writeDataBytes(
                6,
                MyStationCmdType.setClockLater,
                setClockLater
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 设置温度单位
     */
    fun setTemperatureUnit(value: Int, param: EmptyResultCallback) {
        // The unit value is passed through unchecked as one byte.
        val byte =
            MyStationCmdHelper.writeDataBytes(
                7,
                MyStationCmdType.setTemperatureUnit,
                getByteArray(value)
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }


    // >>>>>>>>>>>>>>>>>>>>>设置闹钟
    /**
     * 读取闹钟列表
     */
    fun getClockList(param: IMsClockListInfo) {
        // Reading the list uses the same zero-byte payload as the other read requests.
        val byte =
            MyStationCmdHelper.writeDataBytes(
                8,
                MyStationCmdType.getClockList,
                getByteArray(0)
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 添加闹钟
     */
    fun addClock(msClockInfo: MsClockInfo, param: EmptyResultCallback) {
        // The clock's own fields form a five-byte record: open flag, hour, minute, sound type,
        // then the week value as one byte.
        val buff =
            byteArrayOf(
                (if (msClockInfo.isOpen) 1.toByte() else 0.toByte()),    //是否打开
                msClockInfo.hour.toByte(),     // 小时
                msClockInfo.minute.toByte(),  // 分钟
                msClockInfo.soundType.toByte(),  // 音频类型
                msClockInfo.week.toByte()  // 周期
            )

        val byte =
            MyStationCmdHelper.writeDataBytes(
                8,
                MyStationCmdType.addClock,
                buff
            )
        if (byte != null) {
            // The whole frame is logged as hex before it is queued, so the exact bytes sent can be
            // compared with the device's reply.
            LogUtils.e("发送的数据", DataUtil.bytesToHexStr(byte))
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 删除闹钟
     */
    fun deleteClock(id: Int, param: EmptyResultCallback) {

        val byte =
            MyStationCmdHelper.writeDataBytes(
                8,
                MyStationCmdType.deleteClock,
                getByteArray(id)
            )
        if (byte != null) {
            LogUtils.e("发送的数据", DataUtil.bytesToHexStr(byte))
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 更新闹钟
     */
    fun updateClock(id: Int, msClockInfo: MsClockInfo, param: EmptyResultCallback) {
        // Same record as addClock with the clock id prepended, giving six bytes.
        val buff =
            byteArrayOf(
                id.toByte(),                    // 闹钟ID
                (if (msClockInfo.isOpen) 1.toByte() else 0.toByte()),    //是否打开
                msClockInfo.hour.toByte(),     // 小时
                msClockInfo.minute.toByte(),  // 分钟
                msClockInfo.soundType.toByte(),  // 音频类型
                msClockInfo.week.toByte()  // 周期
            )

        val byte =
            MyStationCmdHelper.writeDataBytes(
                8,
                MyStationCmdType.updateClock,
                buff
            )
        if (byte != null) {
            LogUtils.e("发送的数据", DataUtil.bytesToHexStr(byte))
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 播放闹钟铃声
     */
    fun playClockSound(id: Int, param: EmptyResultCallback) {

        // The id selects the clock whose sound is played, sent as one byte.
        val byte =
            MyStationCmdHelper.writeDataBytes(
                9,
                MyStationCmdType.playClockVoice,
                getByteArray(id)
            )
        if (byte != null) {
            LogUtils.e("发送的数据", DataUtil.bytesToHexStr(byte))
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    fun resetFactory(param: EmptyResultCallback) {

        // Sends a one-byte zero payload; the device is told to restore its factory state.
        val byte =
            MyStationCmdHelper.writeDataBytes(
                9,
                MyStationCmdType.resetFactory,
                getByteArray(0)
            )
        if (byte != null) {
            LogUtils.e("发送的数据", DataUtil.bytesToHexStr(byte))
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 系统信息
     */
    fun getSetInfo(param: IMsSetInfo) {
        // Unlike the other reads, this request and getDeviceInfo send a one-byte payload of 10
        // instead of 0.
        val byte =
            MyStationCmdHelper.writeDataBytes(
                9,
                MyStationCmdType.getSetInfo,
                getByteArray(10)
            )
        if (byte != null) {
            LogUtils.e("发送的数据", DataUtil.bytesToHexStr(byte))
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }

    /**
     * 监测信息
     */
    fun getDeviceInfo(param: IMsDeviceInfo) {
        val byte =
            MyStationCmdHelper.writeDataBytes(
                9,
                MyStationCmdType.getDeviceInfo,
                getByteArray(10)
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }

    }

    /**
     * 传入CO2的值，1000PPM传1000
     */
    fun setCo2Value(value: Int, param: EmptyResultCallback) {

        // The value is packed into two bytes by DataUtil.intToByte2High rather than the one-byte
        // helper, so readings above 255 fit.
        val byte =
            MyStationCmdHelper.writeDataBytes(
                9,
                MyStationCmdType.setCO2Value,
                DataUtil.intToByte2High(value)
            )
        if (byte != null) {
            TcpMsgQueenUtil.getInstance().addQueen(byte, param)
        }
    }


    /**
     * 蓝牙状态
     */
    val myStationBleStatus: Boolean
        get() {
            // The status is read fresh from BleUtil on every access; a null status is not equal to
            // the connected constant, so it yields false.
            val connectStatus: Int? = BleUtil.getInstance().msConnectStatus
            return connectStatus == Constants.ble_connected
        }


    fun cleanQueen() {
        //清空队列
        TcpMsgQueenUtil.getInstance().cleanQueen()
        ToastUtils.showLong("清空队列成功")
    }


    fun startPressTest() {
    }


}
