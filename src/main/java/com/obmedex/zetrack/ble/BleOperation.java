/*
 * Holds one queued BLE request for BleOperationManager: the protocol that will run it, its
 * priority, an operation type and a callback kept as plain objects, the creation time used for
 * timeouts, and a flag marking it as the one being executed.
 */
package com.obmedex.zetrack.ble;

import com.obmedex.zetrack.universal.ZeBaseProtocol;

import java.util.Date;

public class BleOperation {

    private ZeBaseProtocol baseProtocol;

    /**
     * Set to true by BleOperationManager when the operation reaches the front and is started;
     * nothing here resets it.
     */
    private boolean isProcessing;

    private boolean isBleCallbackSupported;

    /**
     * Operation priorities
     */
    private TaskPriority priority;

    /**
     * Type of operation
     */
    private Object operationType; // Enum or String ...

    private Object callback;

    private long timestamp;

    public BleOperation(ZeBaseProtocol baseProtocol,
                        boolean isBleCallbackSupported,
                        TaskPriority priority,
                        Object operationType,
                        Object callback) {
        this.baseProtocol = baseProtocol;
        this.isBleCallbackSupported = isBleCallbackSupported;
        this.priority = priority;
        this.operationType = operationType;
        this.callback = callback;
        // Wall-clock milliseconds at construction; the manager drops queued operations 30 s or 90
        // s after this time.
        timestamp = new Date().getTime();
    }

    public ZeBaseProtocol getBaseProtocol() {
        return baseProtocol;
    }

    public boolean isBleCallbackSupported() {
        return isBleCallbackSupported;
    }

    public TaskPriority getPriority() {
        return priority;
    }

    public Object getOperationType() {
        return operationType;
    }

    public Object getCallback() {
        return callback;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean processing) {
        isProcessing = processing;
    }
}
