/*
 * Runs queued BLE operations one at a time. addTask appends an operation, starts the queue when
 * idle, and otherwise drops operations that have waited too long. startBleOperation moves urgent
 * work to the front, marks the head as processing and executes it on the main thread after a short
 * delay. A BleOperationEvent on the EventBus removes a finished operation and starts the next, and
 * BleOperationTimer calls clearAllTask if the queue has not emptied 45 s after the timer started.
 */
package com.obmedex.zetrack.ble;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obmedex.zetrack.event.BleOperationEvent;
import com.obmedex.zetrack.universal.ZeBaseProtocol;
import com.obmedex.zetrack.universal.ZeBodyTempProtocol;
import com.obmedex.zetrack.universal.ZeHeartRateHistoryProtocol;
import com.obmedex.zetrack.universal.ZeRealStepProtocol;
import com.obmedex.zetrack.universal.ZeSleepHistoryProtocol;
import com.obmedex.zetrack.universal.ZeSleepProtocol;
import com.obmedex.zetrack.universal.ZeStepHistoryProtocol;
import com.obmedex.zetrack.universal.ZeTimeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BleOperationManager {

    private static final String TAG = "BleOperationManager";

    /**
     * Volatile for the double-checked locking in getInstance; the constructor also throws if an
     * instance already exists.
     */
    private static volatile BleOperationManager instance = null;
    /**
     * Head operation and its protocol, picked by startBleOperation; the delayed runnable reads
     * these fields when it fires, not when it was posted.
     */
    private BleOperation operatingBleOperation;
    private ZeBaseProtocol operatingZeBaseProtocol;

    private volatile List<BleOperation> operationList;

    private long timestamp;

    /**
     * True from the moment an operation is picked until it finishes, the queue is cleared, or
     * addTask finds the head not processing; startBleOperation returns at once while it is set.
     */
    private boolean isOperating = false;

    private boolean isSynchronizing = false;

    private boolean isEventBusRegistered;

    /**
     * Main-looper handler that exists only between registerEventBus and unregisterEventBus;
     * startBleOperation posts to it, so registerEventBus must run before any task is added.
     */
    private Handler handler;

    private BleOperationManager() {
        if(instance != null){
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
        operationList = new ArrayList<>();
    }

    public static BleOperationManager getInstance() {
        if(instance == null) {
            synchronized (BleOperationManager.class) {
                if(instance == null) {
                    instance = new BleOperationManager();
                }
            }
        }
        return instance;
    }

    /**
     * The flag keeps a second call from registering twice with EventBus or replacing the handler.
     */
    public void registerEventBus() {
        if (!isEventBusRegistered) {
            EventBus.getDefault().register(this);
            isEventBusRegistered = true;

            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * With the handler cleared, the queue cannot start new operations until registerEventBus runs
     * again.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
        isEventBusRegistered = false;
        handler = null;
    }

    /**
     * Appends the task, then either starts it at once when idle, or, when busy, sweeps out stale
     * entries and restarts if the front entry is not running.
     */
    public synchronized void addTask(BleOperation task) {

        timestamp = new Date().getTime();

        ZeBaseProtocol baseProtocol = task.getBaseProtocol();
        if (baseProtocol != null
                && (baseProtocol instanceof ZeRealStepProtocol
                || baseProtocol instanceof ZeStepHistoryProtocol
                || baseProtocol instanceof ZeHeartRateHistoryProtocol
                || baseProtocol instanceof ZeSleepHistoryProtocol
                || baseProtocol instanceof ZeTimeProtocol) ) {
        }

        operationList.add(task);

        if (operationList.size() > 0 && !isOperating) {
            startBleOperation();
        }

        if (operationList.size() > 0 && isOperating) {
            List<BleOperation> timeoutOperationList = new ArrayList<>();
            for (BleOperation bleOperation : operationList) {
                // Age in ms measured against the time of this call; for example, an ordinary task
                // queued 31 s ago is dropped, while a long one stays until 90 s.
                long timeDelta = timestamp - bleOperation.getTimestamp();
                if (isLongOperation(bleOperation)) {
                    if (timeDelta >= 90*1000) { // 90s
                        timeoutOperationList.add(bleOperation);
                    }
                } else {
                    if (timeDelta >= 30*1000) { // 30s
                        timeoutOperationList.add(bleOperation);
                    }
                }
            }
            for (BleOperation bleOperation : timeoutOperationList) {
                if (bleOperation.getBaseProtocol() != null) {
                    // Each dropped operation's protocol is detached from the event bus before the
                    // operation leaves the queue.
                    bleOperation.getBaseProtocol().unregisterEventBusIfNeeded();
                }
                operationList.remove(bleOperation);
            }
            timeoutOperationList.clear();

            if (!operationList.get(0).isProcessing()) {
                // The running operation may have been dropped above, so the busy flag goes with it.
                isOperating = false;
                startBleOperation();
            }
        }

    }

    /**
     * Step, sleep, body temperature and heart rate history protocols get the 90 s limit in
     * addTask, and everything else gets 30 s; null operations or protocols count as short.
     */
    private boolean isLongOperation(BleOperation bleOperation) {
        if (bleOperation != null) {
            ZeBaseProtocol baseProtocol = bleOperation.getBaseProtocol();
            if (baseProtocol != null) {
                return (baseProtocol instanceof ZeRealStepProtocol
                        || baseProtocol instanceof ZeStepHistoryProtocol
                        || baseProtocol instanceof ZeSleepProtocol
                        || baseProtocol instanceof ZeSleepHistoryProtocol
                        || baseProtocol instanceof ZeBodyTempProtocol
                        || baseProtocol instanceof ZeHeartRateHistoryProtocol);
            }
        }
        return false;
    }

    /**
     * The guard keeps a second operation from starting while one is in flight.
     */
    private void startBleOperation() {

        if (isOperating) {
            return;
        }

        isOperating = true;
        int delayMs = 0;
        int listSize = operationList.size();
        // Move urgent operations towards the front of the list
        for (int i = 0; i < listSize; i++) {
            // Repeated adjacent swaps move each Urgent entry ahead of non-Urgent ones and keep the
            // order within each group: [N1, U1, N2, U2] becomes [U1, U2, N1, N2].
            for (int j = 1; j < (listSize - i); j++) {
                BleOperation lastBleOperation = operationList.get(j - 1);
                BleOperation bleOperation = operationList.get(j);
                if (bleOperation.getPriority() == TaskPriority.Urgent
                        && lastBleOperation.getPriority() != TaskPriority.Urgent) {
                    operationList.set(j - 1, bleOperation);
                    operationList.set(j, lastBleOperation);
                }
            }
        }
        if (operationList.size() > 0) {
            operatingBleOperation = operationList.get(0);
            // Marked before the delay, so addTask and onBleOperationEvent already see it as
            // running and do not start another.
            operatingBleOperation.setProcessing(true);

            operatingZeBaseProtocol = operatingBleOperation.getBaseProtocol();
            Log.e("ZeTrack","ready to execute protocol:" + operatingZeBaseProtocol.getClass().getSimpleName() +
                    "at " + System.currentTimeMillis());

            if (operatingZeBaseProtocol instanceof ZeRealStepProtocol
                    || operatingZeBaseProtocol instanceof ZeStepHistoryProtocol
                    || operatingZeBaseProtocol instanceof ZeHeartRateHistoryProtocol
                    || operatingZeBaseProtocol instanceof ZeSleepHistoryProtocol
                    || operatingZeBaseProtocol instanceof ZeBodyTempProtocol
                    || operatingZeBaseProtocol instanceof ZeTimeProtocol) {
                // Data-sync and time protocols wait 500 ms on top of the base 300 ms, 800 ms in
                // total; the rest wait 300 ms.
                delayMs = 500;
            }
        }

        delayMs += 300;

        Log.e("ZeTrack", "delay time= " + delayMs);

        // Runs on the main thread; if the queue was emptied in the meantime, for example by
        // clearAllTask, nothing is executed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (operationList.size() > 0) {
                    operatingZeBaseProtocol.execute(operatingBleOperation);
                    Log.e("ZeTrack", "ready to execute protocol:" + operatingBleOperation.getOperationType() + "at " + System.currentTimeMillis());

                    // Only operations expecting a BLE reply start the 45 s watchdog, and a running
                    // watchdog is left as is, so the window counts from its first start rather
                    // than from each operation.
                    if (operatingBleOperation.isBleCallbackSupported()) {
                        if (!BleOperationTimer.getInstance().isTimerStarted()) {
                            BleOperationTimer.getInstance().startTimer();
                        }
                    }
                }
            }
        }, delayMs);
    }

    @Subscribe
    public synchronized void onBleOperationEvent(BleOperationEvent operationEvent) {
        BleOperation boneLeadBleOperation = operationEvent.getBleOperation();

        ZeBaseProtocol baseProtocol = boneLeadBleOperation.getBaseProtocol();
        if (baseProtocol != null
                && (baseProtocol instanceof ZeRealStepProtocol
                || baseProtocol instanceof ZeStepHistoryProtocol
                || baseProtocol instanceof ZeHeartRateHistoryProtocol
                || baseProtocol instanceof ZeSleepHistoryProtocol
                || baseProtocol instanceof ZeTimeProtocol)) {
            isSynchronizing = false;
        }

        Log.e("ZeTrack", "onBleOperationEvent::: FINISH " + boneLeadBleOperation.getBaseProtocol().getClass().getSimpleName() + " at " + System.currentTimeMillis());

        operationList.remove(boneLeadBleOperation);

        if (operationList.size() > 0) {

            isOperating = false;

            boolean existProcessingTask = false;

            for(BleOperation bleOperation : operationList) {
                if (bleOperation.isProcessing()) {
                    existProcessingTask = true;
                }
            }

            if (!existProcessingTask) {
                startBleOperation();
            }
        } else {
            isOperating = false;
            if (BleOperationTimer.getInstance().isTimerStarted()) {
                BleOperationTimer.getInstance().stopTimer();
            }
        }

    }

    /**
     * Fails every pending operation that expects a BLE reply: its protocol leaves the event bus
     * and its Get or Set callback receives onFailed with code 10000. Operations without reply
     * support are dropped with no callback, then the queue is emptied and the manager marked idle.
     */
    public synchronized void clearAllTask() {
        for (int i = 0; i < operationList.size(); i++) {
            BleOperation bleOperation = operationList.get(i);
            if (bleOperation != null) {
                if (bleOperation.isBleCallbackSupported()) {
                    if (bleOperation.getBaseProtocol() != null) {
                        bleOperation.getBaseProtocol().unregisterEventBusIfNeeded();
                    }
                    Object operationCallback = bleOperation.getCallback();
                    if (operationCallback != null) {
                        if (operationCallback instanceof GetResultCallback) {
                            GetResultCallback getResultCallback = (GetResultCallback) operationCallback;
                            getResultCallback.onFailed(10000, "ZeTrack ble(get) failed");
                            Log.e("ZeTrack", "clearAllTask----getResultCallback");
                        } else if (operationCallback instanceof SetResultCallback) {
                            SetResultCallback setResultCallback = (SetResultCallback) operationCallback;
                            setResultCallback.onFailed(10000, "ZeTrack ble(set) failed");
                            Log.e("ZeTrack", "clearAllTask----setResultCallback");
                        }
                    }
                }
            }
        }
        operationList.clear();
        isOperating = false;
    }
}
