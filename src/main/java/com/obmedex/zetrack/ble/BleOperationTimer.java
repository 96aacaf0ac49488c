/*
 * Watchdog for the BLE queue: startTimer launches a thread that sleeps 45 s and then calls
 * BleOperationManager.clearAllTask, failing whatever is still queued, while stopTimer interrupts
 * that sleep so nothing is cleared. One thread reference is kept and replaced on each start.
 */
package com.obmedex.zetrack.ble;

import android.util.Log;

public class BleOperationTimer {

    private static volatile BleOperationTimer instance = null;

    private boolean isTimerStarted = false;

    private Thread timerThread;

    private BleOperationTimer() {
        if(instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
        isTimerStarted = false;
    }

    public static BleOperationTimer getInstance() {
        if(instance == null) {
            synchronized (BleOperationTimer.class) {
                if(instance == null) {
                    instance = new BleOperationTimer();
                }
            }
        }
        return instance;
    }

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(1000 * 45);
                BleOperationManager.getInstance().clearAllTask();
                isTimerStarted = false;
            } catch (InterruptedException e) {
                Log.e("ZeTrackBleTimer", "interrupted");
            }
        }
    };

    public boolean isTimerStarted() {
        return isTimerStarted;
    }

    public void startTimer() {
        timerThread = new Thread(timerRunnable);
        timerThread.start();
        isTimerStarted = true;
    }

    /**
     * Needs startTimer to have run at least once, since timerThread is null before that; the
     * manager calls it only after isTimerStarted returns true.
     */
    public void stopTimer() {
        if(timerThread.isAlive()) {
            timerThread.interrupt();
        }
        isTimerStarted = false;
    }
}
