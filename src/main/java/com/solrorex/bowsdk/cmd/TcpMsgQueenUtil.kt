/*
 * Sends queued TCP frames one at a time. Each frame is stored under a fresh UUID: taskList keeps
 * the order of the ids, and side maps hold each frame's bytes and optional callback. The head of
 * the list is the frame in flight. sendTask posts that head to a main-looper handler with a 500 ms
 * delay and sets isQueen. sendSuccess or sendFailed must then drop the head and clear the flag
 * before the next frame goes out.
 */
package com.solrorex.bowsdk.cmd

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import com.solrorex.bowsdk.common_listner.BaseCallback
import java.util.LinkedList
import java.util.UUID

object TcpMsgQueenUtil {
    private const val TAG = "TcpMsgQueenUtil"

    //TCP消息发送队列
    private val taskList = LinkedList<String>()


    //存放回调数据
    private var callbackMap = HashMap<String, BaseCallback>()

    //存放byte数据
    private val bytesMap = HashMap<String, ByteArray?>()

    //是否正在发送中
    private var isQueen = false

    fun getInstance(): TcpMsgQueenUtil {
        return TcpMsgQueenHolder.tcpMsgInstance
    }

    private object TcpMsgQueenHolder {
        val tcpMsgInstance = TcpMsgQueenUtil
    }


    /**
     * Returns the callback of the head frame, so it must be called before sendSuccess or
     * sendFailed removes that head. It gives null when the queue is empty, when no callback was
     * given, or when the callback is of another type.
     */
    fun <T> getBaseCallback(classes: Class<T>): T? {
      if (taskList.isEmpty()) {
            return null
      }
      val getId = taskList.first
        val callback = callbackMap[getId]
        return if (callback != null && classes.isInstance(callback)) {
            callback as T?
        } else null
    }

    internal fun addQueen(byteArray: ByteArray, baseCallback: BaseCallback?) {
        val getId = UUID.randomUUID().toString()
        taskList.add(getId)
        if (baseCallback != null) {
            callbackMap[getId] = baseCallback
        }
        bytesMap[getId] = byteArray
        Log.d(TAG, "tcp消息队列" + taskList.size + "队列状态" + isQueen)
        sendTask()
    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val bytes = msg.obj as ByteArray
                TcpSocketUtil.sendTcpMsg(bytes)
            }
            super.handleMessage(msg)
        }
    }

    /**
     * 发消息
     */
    private fun sendTask() {
        if (taskList.isEmpty()) {
            return
        }
        // While a frame is in flight, new entries only wait in the list until the head is removed.
        if (!isQueen) {
            //从集合中取出第一个
            val getId = taskList.first
            val bytes = bytesMap[getId]
            val message = Message.obtain()
            message.what = 1
            message.obj = bytes
            handler.sendMessageDelayed(message, 500)
            isQueen = true
        }
    }

    internal fun sendSuccess() {
        isQueen = false
        if(taskList.isEmpty()){
            return
        }
        val getId = taskList.removeFirst()
        callbackMap.remove(getId)
        bytesMap.remove(getId)
        if(taskList.isEmpty()){
            ToastUtils.showLong( "所有数据发送完毕")
        }
        sendTask()
    }

    /**
     * As on success, the failed head is dropped and not sent again.
     */
    internal fun sendFailed(msg: String) {
        Log.e(TAG, msg)
        ToastUtils.showShort(msg)
        isQueen = false
        if(taskList.isEmpty()){
            Log.e(TAG,"队列发送完毕")
            return
        }
        val getId = taskList.removeFirst()
        callbackMap.remove(getId)
        bytesMap.remove(getId)
        sendTask()
    }

    fun cleanQueen(){
        isQueen = false
        // Removing the pending message stops a delayed send that has not run yet.
        handler.removeMessages(1)
        taskList.clear()
        callbackMap.clear()
        bytesMap.clear()
    }


}
