/*
 * Runs a second single-in-flight command queue with the same structure as DataTaskUtil, whose
 * frames go out through BleUtil.sendMyStationData. addDataTask queues a frame and an optional
 * callback, nextTask dispatches the head, and success removes it and dispatches the next. Sends
 * travel as message 1 on one main-Looper Handler, 200 ms after dispatch, and each message carries
 * its own frame. Unlike DataTaskUtil, finalNext also clears isWorking, so it resends the head even
 * while that head is in flight, just as failed does.
 */
package com.solrorex.bowsdk.cmd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solrorex.bowsdk.common_listner.BaseCallback;
import com.solrorex.bowsdk.util.BleUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class MyStationTaskUtil {
    private String TAG = "DataTaskUtil";
    private Timer timer = new Timer();
    /**
     * Holds ids in send order, and the head stays queued until success removes it.
     */
    private LinkedList<String> taskList = new LinkedList<>();//任务池
    private Map<String, BaseCallback> callbackMap = new HashMap<>();
    private Map<String, byte[]> bytesMap = new HashMap<>();
    private boolean isWorking = false;

    private MyStationTaskUtil() {
    }

    //单例模式
    private static class DataTaskUtilHolder {
        private static final MyStationTaskUtil instance = new MyStationTaskUtil();
    }

    public static MyStationTaskUtil getInstance() {
        return DataTaskUtilHolder.instance;
    }

    /**
     * 添加执行任务
     */
    public void addDataTask(byte[] bytes, BaseCallback baseCallback) {
        // A new UUID on every call, so identical frames become separate tasks.
        String id = UUID.randomUUID().toString();
        taskList.add(id);
        if (baseCallback != null) callbackMap.put(id, baseCallback);
        if (bytes != null) bytesMap.put(id, bytes);
        nextTask();
    }

    /**
     * 本条任务完成
     */
    public void success() {
        Log.e("success","Next cmd");
        isWorking = false;
        if (taskList.size() > 0) {
            // The head leaves taskList and both maps together, so anything that reads its callback
            // through getBaseCallback must do so before this call.
            String doneId = taskList.removeFirst();
            callbackMap.remove(doneId);
            bytesMap.remove(doneId);
            nextTask();
        } else Log.e(TAG, "====success====is empty");
    }

    /**
     * 数据错误
     */
    public void failed() {
        isWorking = false;
        nextTask();
    }

    /**
     * 全局回调
     */
    public void finalNext() {
        Log.e("DataTaskUtil","全局回调NextCmd");
        // Clearing the flag here makes finalNext behave like failed.
        isWorking = false;
        nextTask();
    }

    /**
     * 执行任务队列
     */
    private void nextTask() {
        if (taskList.isEmpty()) {
            isWorking = false;
            Log.e("DataTaskUtil","taskList size ==0 return");
            return;
        }
        Log.e("执行下一条队列的状态:",isWorking+"  队列数量:"+taskList.size());
        // Past 20 queued tasks the in-flight flag is forced off, so the head is sent again instead
        // of waiting for its reply.
        if (taskList.size() > 20 && isWorking) {
            Log.e("DataTaskUtil","队列过长,强制false");
            isWorking = false;
        }
        if (!isWorking) {
            isWorking = true;
            //获取第一条数据并执行
            String id = taskList.getFirst();
            cmdIndex=0;
            // Each delayed message carries the frame of the head it was dispatched for.
            // The handler is on the main Looper, so this works from any thread and the send always
            // runs on the main thread.
            handler.sendMessageDelayed(handler.obtainMessage(1, bytesMap.get(id)), 200);
            // A task without a callback is dropped once its message is queued. nextTask does not
            // loop, so the task behind it waits for the next call into the queue.
            if (callbackMap.get(id) == null) {
                isWorking = false;
                taskList.remove(id);
                bytesMap.remove(id);
            }
        }
    }

    /**
     * Returns the head's callback cast to callbackClass. It returns null when the queue is empty,
     * when no callback was stored, or when the type differs.
     */
    public <T> T getBaseCallback(Class<T> callbackClass) {
        if (taskList.isEmpty()) return null;
        String id = taskList.getFirst();
        BaseCallback baseCallback = callbackMap.get(id);
        if (baseCallback != null && callbackClass.isInstance(baseCallback)) {
            return (T) baseCallback;
        } else return null;
    }

    /**
     * 清除map和list
     */
    public void clearAllMap() {
        // Messages already waiting in handler keep their frames and still send.
        taskList.clear();
        callbackMap.clear();
        bytesMap.clear();
        isWorking = false;
    }

    private boolean isStartTimer = false;

    private void startTime() {
        if (!isStartTimer) {
            isStartTimer = true;
            handler.postDelayed(timeRunnable, 8000);
        } else {
            isStartTimer = false;
            handler.removeCallbacks(timeRunnable);
        }
    }

    /**
     * If it runs, the flag is cleared and the head is resent, just as in failed.
     */
    Runnable timeRunnable = () -> {
        Log.e("DataTaskUtil", "写入数据超时,改变队列状态");
        isWorking = false;
        nextTask();
    };

    /**
     * 发完所有命令
     */
    private void finalCmd() {

    }

    private int cmdIndex = 0;
    /**
     * Messages whose what value is not 1 are passed on without sending anything.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                BleUtil.getInstance().sendMyStationData((byte[]) msg.obj);
            }
            super.handleMessage(msg);
        }
    };

}
