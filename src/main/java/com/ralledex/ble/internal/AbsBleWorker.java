/*
 * Wraps the read, write and notify requests of one characteristic and splits the shared RxBus
 * stream into event streams for each operation. Each enable method builds the request object for
 * one operation. After that, read and write pass their work to that object with a queue priority,
 * which is Normal by default. The notify calls do nothing until enableNotify has run. Results are
 * taken from RxBus by the uppercased characteristic UUID and by a pair of event types.
 */
package com.ralledex.ble.internal;

import com.ralledex.ble.BleNotifyData;
import com.ralledex.ble.BleReadData;
import com.ralledex.ble.BleWriteData;
import com.ralledex.ble.sync.BleSyncQueue;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.utils.LogUtils;
import com.ralledex.ble.utils.RxBus;

import io.reactivex.Observable;

/**
 * Reads, writes and notifications of one characteristic. An operation runs only when it was
 * enabled; its results come back as BleEvents on RxBus under the characteristic's UUID.
 */
public class AbsBleWorker {

    private final String service;
    private final String characteristic;
    private BleReadData readData;
    private BleWriteData writeData;
    private BleNotifyData notifyData;

    public AbsBleWorker(String service, String characteristic) {
        this.service = service;
        // The UUID is stored uppercased, and this same string is used as the RxBus tag and in
        // every request object built by the enable methods.
        this.characteristic = characteristic.toUpperCase();
    }

    public AbsBleWorker enableRead() {
        readData = new BleReadData(service, characteristic);
        return this;
    }

    public AbsBleWorker enableWrite() {
        writeData = new BleWriteData(service, characteristic);
        return this;
    }

    public AbsBleWorker enableNotify() {
        notifyData = new BleNotifyData(service, characteristic);
        return this;
    }

    public Observable<BleEvent> createRead() {
        return events(0, 1);
    }

    public Observable<BleEvent> createWrite() {
        return events(2, 3);
    }

    public Observable<BleEvent> createNotify() {
        return events(4, 5);
    }

    /**
     * Each stream passes one operation's success code and failure code: 0 and 1 for read, 2 and 3
     * for write, 4 and 5 for notify. Because the bus is a PublishSubject, only subscribers present
     * when an event is sent receive it.
     */
    private Observable<BleEvent> events(int success, int fail) {
        return RxBus.getInstance().toObservable(characteristic, BleEvent.class)
                .filter(event -> event.type == success || event.type == fail);
    }

    public void read() {
        read(BleSyncQueue.QueuePriority.Normal);
    }

    public void read(BleSyncQueue.QueuePriority priority) {
        // Without enableRead, the request is only logged and dropped, and no event is sent for it.
        if (readData == null) {
            LogUtils.e("read not enabled: " + characteristic);
            return;
        }
        readData.read(priority);
    }

    public void write(byte[] data) {
        write(data, BleSyncQueue.QueuePriority.Normal);
    }

    public void write(byte[] data, BleSyncQueue.QueuePriority priority) {
        if (writeData == null) {
            LogUtils.e("write not enabled: " + characteristic);
            return;
        }
        writeData.write(data, priority);
    }

    public void startNotify() {
        if (notifyData != null) notifyData.enableNotify();
    }

    public void startIndication() {
        if (notifyData != null) notifyData.enableIndication();
    }

    public void disableNotify() {
        if (notifyData != null) notifyData.disable();
    }
}
