/*
 * Runs GATT actions one at a time in priority order. Actions wait in three FIFO queues.
 * notifyToWork() takes the head of the highest non-empty queue and, if it starts, marks the queue
 * busy and arms a ten-second timeout. doNextAction() ends the current action and starts the next,
 * and the timeout does the same after reporting failure. enable() must be called first and does
 * not start queued actions by itself; the next append or doNextAction() does.
 */
package com.ralledex.ble.sync;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralledex.ble.utils.LogUtils;

import java.util.ArrayDeque;
import java.util.Queue;

public class BleSyncQueue {

    private static final String TAG = BleSyncQueue.class.getSimpleName();

    Queue<BleSyncAction> highQueue = new ArrayDeque<>();
    Queue<BleSyncAction> normalQueue = new ArrayDeque<>();
    Queue<BleSyncAction> lowQueue = new ArrayDeque<>();
    /**
     * True from a successful exec() until doNextAction(), the timeout or clearQueue() resets it.
     */
    boolean isWorking = false;
    boolean isEnabled = false;

    BleSyncAction curAction;

    /**
     * Timeout callbacks run on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public synchronized void appendAction(BleSyncAction action){
        appendAction(action, QueuePriority.Normal);
    }

    public synchronized  void appendAction(BleSyncAction action, QueuePriority priority){
        switch (priority){
            case High:{
                highQueue.offer(action);
                break;
            }
            case Normal:{
                normalQueue.offer(action);
                break;
            }
            case Low:{
                lowQueue.offer(action);
                break;
            }
        }
        LogUtils.d(TAG, "高优先级队列个数:"+highQueue.size());
        LogUtils.d("中优先级队列个数:"+normalQueue.size());
        LogUtils.d( TAG,"低先级队列个数:"+lowQueue.size());
        // Starts an action at once if the queue is enabled and idle; otherwise the action waits in
        // its queue.
        notifyToWork();
    }

    private synchronized void notifyToWork(){
        if(!isEnabled) {
            LogUtils.d("未开启消息队列");
            return;
        }
        if(isWorking){
            LogUtils.d("上一个消息执行结果未返回，无法执行");
            return;
        }
        // The loop repeats only when an action fails to start, so failed actions are skipped until
        // one starts or all queues are empty.
        do{
            isWorking = true;
            LogUtils.d("执行：高优先级队列个数"+highQueue.size());
            LogUtils.d("执行：中优先级队列个数"+normalQueue.size());
            LogUtils.d("执行：低优先级队列个数"+lowQueue.size());
            // 每次从最高级别开始遍历队列拿出消息执行
            BleSyncAction action = highQueue.poll();
            if(action == null){
                action = normalQueue.poll();
            }
            if(action == null){
                action = lowQueue.poll();
            }
            // 若队列为null则表示所有队列的消息都执行完成，队列中都未再有消息需要执行
            if(action == null){
                setWorkFinish();
                break;
            }
            if(!action.exec()){
                LogUtils.d("执行消息失败，开始执行下一个操作");
                setWorkFinish();
            }else{
                // Only a started action is timed; its listener is told of failure if
                // doNextAction() does not come in time.
                setupTimeout(action);
            }
        }while(!isWorking);
    }


    private synchronized void setWorkFinish(){
        LogUtils.d("消息执行完成，设置超时，等待回调");
        // Cancels the pending timeout so a finished action is not failed later.
        handler.removeCallbacks(timeoutRunnable);
        isWorking = false;
    }

    public synchronized void doNextAction() {
        LogUtils.d("执行下一个消息");
        setWorkFinish();
        // Acts as the completion signal: call it when the current action's result arrives.
        notifyToWork();
    }

    public synchronized void enable(){
        isEnabled = true;
        LogUtils.d("开启消息队列");
    }

    public synchronized void disable(){
        isEnabled = false;
        LogUtils.d("关闭消息队列");
    }

    public synchronized void clearQueue(){
        highQueue.clear();
        normalQueue.clear();
        lowQueue.clear();
        // Also clears the busy flag, so the next append starts at once if the queue is enabled.
        isWorking = false;
        LogUtils.d("清除消息队列");
    }


    public enum QueuePriority{
        High, Normal, Low
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "Action timeout!!!");
            // The timed-out action reports failure before the queue moves on.
            curAction.onFail();
            setWorkFinish();
            notifyToWork();
        }
    };

    private void setupTimeout(BleSyncAction action){
        // Only one timeout is pending at a time; arming it again replaces the previous one.
        handler.removeCallbacks(timeoutRunnable);
        curAction = action;
        handler.postDelayed(timeoutRunnable, 10 * 1000); // 设定消息执行超时时间
    }
}
