/*
 * Finds devices on the local network over UDP. sendUdpMsg broadcasts a caller's payload to port
 * 10200 on a pool thread, and a receiver thread reads each reply into one shared 100-byte buffer,
 * parses its JSON body and passes the device to the listener. startSocketThread must run first: it
 * takes the multicast lock and creates the socket and the pool that sending uses, and replies
 * arrive on that same socket. All state lives in this object and is shared by the caller, the
 * receiver thread and the pool threads.
 */
package com.solrorex.bowsdk.cmd

import android.net.wifi.WifiManager
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.solrorex.bowsdk.entity.mystation.UdpEntity
import com.solrorex.bowsdk.protocol_listener.mystation.UdpReceiveListener
import com.solrorex.bowsdk.util.BowUtils
import com.solrorex.bowsdk.util.DataUtil
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

object UdpSocketUtil {

    /**
     * Longer datagrams are cut to this many bytes by receive, so the length check below never sees
     * more than 100.
     */
    private const val BUFFER_LENGTH = 100
    private val receiveByte = ByteArray(BUFFER_LENGTH)
    private var socket: DatagramSocket? = null
    private var receivePacket: DatagramPacket? = null  //接收
    private var isThreadRunning = false
    private var clientThread: Thread? = null
    private var mThreadPool: ExecutorService? = null
    private var udpList = ArrayList<UdpEntity>()
    private var udpReceiveListener: UdpReceiveListener? = null
    private val sendPort: Int = 10200  //发送
    private var lock: WifiManager.MulticastLock? = null


    @Throws(SocketException::class)
    fun startSocketThread(multiLock: WifiManager.MulticastLock) {
        if (isThreadRunning && clientThread?.isAlive == true) return
        lock = multiLock
        // Held while running so Wi-Fi keeps delivering multicast packets; stopUDPSocket releases
        // it.
        lock!!.acquire()
        if (socket == null) socket = DatagramSocket()

        if (receivePacket == null) receivePacket = DatagramPacket(receiveByte, receiveByte.size)

        // 创建线程池
        val cpuNums = Runtime.getRuntime().availableProcessors()
        // Five threads per core, created once and kept after stop.
        if (mThreadPool == null) mThreadPool = Executors.newFixedThreadPool(cpuNums * 5)

        clientThread = Thread {
            Log.d("UdpSocketUtil", "clientThread is running...")
            receiveMessage()
        }
        isThreadRunning = true
        clientThread!!.start() // 启动UDP数据接收线程
    }

    private fun receiveMessage() {
        while (isThreadRunning) {
            try {
                // Blocks until a datagram arrives; closing the socket in stopUDPSocket makes it
                // throw, which ends the loop.
                socket?.receive(receivePacket)
                LogUtils.e("初始化接受数据成功" + BowUtils.decode(DataUtil.bytesToHexStrNoSpace(receiveByte)), DataUtil.bytesToHexStr(receiveByte))
                // Body length is the value in bytes 2 and 3 minus 9, and the body starts at offset
                // 8: if they decode to 50, 41 bytes are copied, accepted only when the packet
                // holds at least 49 bytes.
                val handleLength =
                    DataUtil.byte2ArrayToInt(byteArrayOf(receiveByte[2], receiveByte[3])) - 9
                if (handleLength < 0 || handleLength > (receivePacket?.length ?: 0) - 8) {
                    Log.e("UdpSocketUtil", "UDP数据包长度无效: $handleLength")
                    continue
                }
                val byteData = ByteArray(handleLength)
                System.arraycopy(receiveByte, 8, byteData, 0, handleLength)
                val decode = BowUtils.decode(DataUtil.bytesToHexStrNoSpace(byteData))
                val jsonObject = JSONObject(decode)
                // A missing key throws JSONException, which is logged and skips this packet.
                val deviceName = jsonObject.getString("dn")
                val sn = jsonObject.getString("sn")
                val ip = jsonObject.getString("ip")
                val mac = jsonObject.getString("mac")
                // The same list is reused, so the listener always gets exactly one entry, replaced
                // by the next reply.
                udpList.clear()
                udpList.add(UdpEntity(deviceName, sn, ip, mac))
                udpReceiveListener!!.success(udpList)
            } catch (e: JSONException) {
                Log.e("UdpSocketUtil", "UDP数据解析失败: " + e.message)
            } catch (e: IOException) {
                Log.e("UdpSocketUtil", "UDP数据包接收失败！线程停止" + e.message)
                LogUtils.e("初始化接受数据成功" + receiveByte.size)
                // Also clears isThreadRunning, so the loop ends; a restart needs
                // startSocketThread. After a stopUDPSocket call from outside it has already run.
                if (isThreadRunning) stopUDPSocket()
            }
        }
    }

    fun stopUDPSocket() {
        // Cleared first so the receive loop's IOException handler does not call this again once
        // close makes receive throw.
        isThreadRunning = false
        receivePacket = null
        clientThread?.interrupt()
        if (null != socket) {
            socket!!.close()
            socket = null
        }
        lock!!.release()
    }


    /**
     * @method 发送UDP消息
     */
    fun sendUdpMsg(byteArray: ByteArray, param: UdpReceiveListener) {
        // Only the first listener is kept; later ones are ignored.
        if (udpReceiveListener == null) udpReceiveListener = param
        isThreadRunning = true
        mThreadPool!!.execute {
            try {
                val broadcastAddr: InetAddress = InetAddress.getByName("255.255.255.255")
                val packet = DatagramPacket(byteArray, byteArray.size, broadcastAddr, sendPort)
                // Without a socket, before start or after stop, the message is dropped.
                val currentSocket = socket ?: return@execute
                currentSocket.send(packet)
                Log.d("UdpSocketUtil", "数据发送成功" + DataUtil.bytesToHexStr(byteArray))
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                Log.e("UdpSocketUtilUnknownHostException", e.message.toString())
            } catch (e: IOException) {
                e.printStackTrace()
                Log.e("UdpSocketUtilUnknownIOException", e.message.toString())
            }
        }
    }

}
