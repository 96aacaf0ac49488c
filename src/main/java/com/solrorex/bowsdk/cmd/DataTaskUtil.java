/*
 * Runs device commands one at a time through a singleton queue. addDataTask stores a frame and an
 * optional callback under a random id, and nextTask sends the head frame 200 ms later, with
 * isWorking marking it as in flight. The reply side then calls success to drop the head and start
 * the next, failed to resend the head, or finalNext to start the head only when nothing is in
 * flight. Before success removes the head, getBaseCallback lets the reply parser reach that head's
 * callback. The collections and the flag are plain fields with no locking.
 */
package com.solrorex.bowsdk.cmd;

import android.os.Handler;
import android.util.Log;

import com.solrorex.bowsdk.common_listner.BaseCallback;
import com.solrorex.bowsdk.util.BleUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class DataTaskUtil {
    private String TAG = "DataTaskUtil";
    private Timer timer = new Timer();
    /**
     * The head of taskList is the task in flight or the next one to send. Both maps are keyed by
     * the same ids and lack an entry when null was passed for that part.
     */
    private LinkedList<String> taskList = new LinkedList<>();//任务池
    private Map<String, BaseCallback> callbackMap = new HashMap<>();
    private Map<String, byte[]> bytesMap = new HashMap<>();
    private boolean isWorking = false;
    /**
     * Bound to the Looper of the thread that first calls getInstance, and used only by the
     * timeout.
     */
    private Handler handler = new Handler();
    private DataTaskUtil() {
    }

    //单例模式
    private static class DataTaskUtilHolder {
        private static final DataTaskUtil instance = new DataTaskUtil();
    }

    public static DataTaskUtil getInstance() {
        return DataTaskUtilHolder.instance;
    }

    /**
     * 添加执行任务
     */
    public void addDataTask(byte[] bytes, BaseCallback baseCallback) {
        // A fresh UUID on every call, so queuing the same frame twice gives two separate tasks.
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
            // Only success() removes the head. failed() calls nextTask with the head still queued,
            // so the same frame is sent again; finalNext() sends it only if it is not in flight.
            String id = taskList.removeFirst();
            callbackMap.remove(id);
            bytesMap.remove(id);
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
        // Once more than 20 tasks are queued while one is in flight, the flag is forced off and
        // the head is sent again rather than waiting on its reply.
        if (taskList.size() > 20 && isWorking) {
            Log.e("DataTaskUtil","队列过长,强制false");
            isWorking = false;
        }
        if (!isWorking) {
            isWorking = true;
            //获取第一条数据并执行
            String id = taskList.getFirst();
            byte[] bytes = bytesMap.get(id);
            // Creates a Handler on the Looper of the calling thread. The lambda holds this head's
            // frame, so a later success or clearAllMap does not stop or change the send.
            new Handler().postDelayed(()->{
                BleUtil.getInstance().sendData(bytes);
            }, 200);
            // A task without a callback is fire-and-forget: it is removed as soon as its send is
            // posted. nextTask does not loop, so the task behind it waits for the next call into
            // the queue.
            if (callbackMap.get(id)==null){
                isWorking=false;
                taskList.remove(id);
                bytesMap.remove(id);
            }
        }
    }

    /**
     * Returns the head's callback only when it is an instance of callbackClass, which also covers
     * the unchecked cast. An empty queue, a missing callback or a different type gives null, so
     * the parser calls nothing.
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
        // Sends already posted by nextTask are not cancelled and still go out.
        taskList.clear();
        callbackMap.clear();
        bytesMap.clear();
        isWorking = false;
    }

private  boolean isStartTimer =false;
    private void startTime() {
        if (!isStartTimer){
            isStartTimer=true;
            handler.postDelayed(timeRunnable,8000);
        }else {
            isStartTimer=false;
            handler.removeCallbacks(timeRunnable);
        }
    }

    /**
     * Has the same effect as failed: the flag is cleared and the head is sent again.
     */
    Runnable timeRunnable = ()->{
        Log.e("DataTaskUtil","写入数据超时,改变队列状态");
        isWorking=false;
        nextTask();
    };

    /**
     * 发完所有命令
     */
    private void finalCmd() {
    }

}
