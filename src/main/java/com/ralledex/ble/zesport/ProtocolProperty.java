/*
 * Base class for protocol-based properties. It owns an AbsBleWorker for one service/characteristic
 * pair. The constructor runs two subclass hooks: one to configure the worker and one to fill the
 * processor table. It then subscribes to merged read and notify events. Incoming data is routed by
 * its first byte to a registered IPayloadProcessor. Outgoing frames are a protocol byte followed
 * by an optional payload. A write can queue a SetResultCallback in a FIFO served by one shared
 * write-stream subscription. That subscription is created on demand and disposed once the queue
 * drains.
 */
package com.ralledex.ble.zesport;

import android.util.Log;
import android.util.SparseArray;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.EOFException;
import java.util.LinkedList;
import java.util.Queue;

public class ProtocolProperty {
    private static final String TAG = ProtocolProperty.class.getSimpleName();
    /**
     * Processors keyed by the first byte of incoming data, filled by onInitProcessor.
     */
    private SparseArray<IPayloadProcessor> processorArray = new SparseArray<>();
    /**
     * Pending write callbacks in FIFO order. This object is also the lock that guards
     * writeDisposable.
     */
    private final Queue<SetResultCallback> writeCallbacks = new LinkedList<>();
    /**
     * Non-null while a write-stream subscription is active, so later subscribeWrite calls only
     * enqueue.
     */
    private Disposable writeDisposable;

    protected AbsBleWorker worker;

    public ProtocolProperty(String service, String character) {
        worker = new AbsBleWorker(service, character);
        // Both hooks run inside this constructor, before any subclass field initializers or
        // constructor body.
        onInitWorker(worker);
        onInitProcessor(processorArray);
        Observable.merge(worker.createRead(), worker.createNotify()).subscribe(event -> {
            byte[] bytes = event.bytes;
            // Type 0 is read data, type 1 is a read failure and type 4 is notify data. Other types
            // are ignored.
            switch (event.type) {
                case 0:
                    Log.d(TAG, "ProtocolProperty onBleReadData length=" + bytes.length);
                    onDataSuccess(bytes);
                    break;
                case 1:
                    onBleReadDataFail(event.status);
                    break;
                case 4:
                    Log.d(TAG, "ProtocolProperty onBleNotifyData length=" + bytes.length);
                    onDataSuccess(bytes);
                    break;
            }
        });
    }

    protected void onInitWorker(AbsBleWorker worker){

    }

    protected void onInitProcessor(SparseArray<IPayloadProcessor> arrays){

    }

    /**
     * Hook for read failures; it does nothing by default.
     */
    protected void onBleReadDataFail(int status){

    }

    private void onDataSuccess(byte[] bytes) {
        ByteArrayReader reader = new ByteArrayReader(bytes);
        try {
            // The first byte selects the processor. A type with no processor is silently dropped.
            // The processor continues from the same reader, just past that byte.
            int type = reader.readUint8();
            IPayloadProcessor processor = processorArray.get(type);
            if (processor != null) {
                processor.doWork(reader);
            }
        } catch (EOFException e) {
            // Data too short to hold even the type byte is only logged.
            e.printStackTrace();
        }
    }

    public void sendProtocol(int protocol, IPayload payload) {
        ByteArrayWriter writer = new ByteArrayWriter();
        writer.writeUint8(protocol)
                .writePayload(payload);
        // No callback is queued here, so this write's result is not tracked.
        worker.write(writer.toData());
    }

    public void sendProtocol(int protocol) {
        ByteArrayWriter writer = new ByteArrayWriter();
        writer.writeUint8(protocol);
        worker.write(writer.toData());
    }

    public void sendProtocol(int protocol, SetResultCallback callback) {
        // The callback is queued before the write so that the result event finds it.
        subscribeWrite(callback);
        ByteArrayWriter writer = new ByteArrayWriter();
        writer.writeUint8(protocol);
        worker.write(writer.toData());
    }

    public void sendProtocol(int protocol, IPayload payload, SetResultCallback callback) {
        subscribeWrite(callback);
        ByteArrayWriter writer = new ByteArrayWriter();
        writer.writeUint8(protocol)
                .writePayload(payload);
        worker.write(writer.toData());
    }

    /**
     * Callbacks are queued in order; each write event goes to the oldest pending callback, and the
     * subscription is disposed once none remain.
     * Type 2 means success, 3 means failure, and any other type consumes the callback without calling it.
     */
    public void subscribeWrite(SetResultCallback writeCallback) {
        synchronized (writeCallbacks) {
            writeCallbacks.add(writeCallback);
            // An active subscription already serves the queue, so no second subscriber is created.
            if (writeDisposable != null) {
                return;
            }
            worker.createWrite().subscribe(new Observer<BleEvent>() {
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                    writeDisposable = d;
                }

                @Override
                public void onNext(BleEvent event) {
                    SetResultCallback callback;
                    synchronized (writeCallbacks) {
                        // The oldest callback takes this event. Once the queue is empty, the
                        // subscription completes and disposes itself, and the next subscribeWrite
                        // starts a fresh one.
                        callback = writeCallbacks.poll();
                        if (writeCallbacks.isEmpty()) {
                            onComplete();
                        }
                    }
                    if (event.type == 2) {
                        callback.onSuccess();
                    } else if (event.type == 3){
                        callback.onFailed(event.status, "");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    synchronized (writeCallbacks) {
                        // Only clears shared state if it still belongs to this subscription and
                        // not to a newer one.
                        if (writeDisposable == disposable) {
                            writeCallbacks.clear();
                            writeDisposable = null;
                        }
                    }
                }

                @Override
                public void onComplete() {
                    synchronized (writeCallbacks) {
                        disposable.dispose();
                        // The identity check keeps a stale subscription from clearing the marker
                        // of a newer one.
                        if (writeDisposable == disposable) {
                            writeDisposable = null;
                        }
                    }
                }
            });
        }
    }

    public void startNotify() {
        worker.startNotify();
    }

    public void startIndication() {
        worker.startIndication();
    }

    public void stopNotify() {
        // Stops notifications through the worker's disableNotify.
        worker.disableNotify();
    }
}
