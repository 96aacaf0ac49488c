/*
 * Keeps one shared instance that reads and writes a single boolean status on one GATT
 * service/characteristic pair through an AbsBleWorker. Incoming read events are handled on the
 * Android main thread. A successful read decodes the boolean, pushes it to every registered
 * ObeListener, and then flushes all pending read callbacks. A failed read fails every pending read
 * callback. Each write result is delivered to every write callback queued since the previous
 * result, and the list is emptied on each result.
 */
package com.ralledex.ble.zesport;

import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.sync.BleSyncQueue;
import com.ralledex.ble.zesport.listener.ObeListener;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public class ObeProperty {
    private static final String TAG = ObeProperty.class.getSimpleName();
    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls still share
     * one instance.
     */
    private static ObeProperty property;
    private AbsBleWorker worker;

    private List<ObeListener> listeners = new ArrayList<>();
    private List<SetResultCallback> writeCallbacks = new ArrayList<>();
    /**
     * Pending read requests; one read event answers all of them at once, not just the oldest.
     */
    private List<GetResultCallback<Boolean>> readCallbacks = new ArrayList<>();

    public static ObeProperty getInstance() {
        synchronized (ObeProperty.class) {
            if (property == null) {
                property = new ObeProperty();
            }
        }
        return property;
    }

    private ObeProperty() {
        // Read and write are enabled on the worker before the read and write streams are created
        // and subscribed.
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB07-0000-1000-8000-00805F9B34FB");
        worker.enableWrite();
        worker.enableRead();
        worker.createRead()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    byte[] bytes = event.bytes;
                    switch (event.type) {
                        // Type 0 carries read data; the first byte is decoded as the boolean
                        // status.
                        case 0:
                            ByteArrayReader reader = new ByteArrayReader(bytes);
                            try {
                                boolean status = reader.readBoolean();
                                for (ObeListener o : listeners) {
                                    o.onObeChange(status);
                                }

                                // Callbacks are copied and the list is cleared before they run, so
                                // a callback that calls readUnlockStatus again waits for the next
                                // read result.
                                List<GetResultCallback<Boolean>> callbacks = new ArrayList<>(readCallbacks);
                                readCallbacks.clear();
                                for (GetResultCallback<Boolean> callback : callbacks) {
                                    callback.onSuccess(status);
                                }

                            } catch (EOFException e) {
                                // Before the copy-and-clear, an empty payload throws here, so
                                // pending read callbacks stay queued until a later read event.
                                e.printStackTrace();
                            }
                            break;
                        // Type 1 is a read failure; the event status is passed as the error code
                        // with an empty message.
                        case 1:
                            List<GetResultCallback<Boolean>> failedCallbacks = new ArrayList<>(readCallbacks);
                            readCallbacks.clear();
                            for (GetResultCallback<Boolean> callback : failedCallbacks) {
                                callback.onFailed(event.status, "");
                            }
                            break;
                    }
                });
        worker.createWrite()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Every write queued since the last result gets this one result, whether or
                    // not it triggered the write.
                    List<SetResultCallback> callbacks = new ArrayList<>(writeCallbacks);
                    writeCallbacks.clear();
                    // Only status 0 counts as success; any other value fails all copied callbacks.
                    if (event.status == 0) {
                        for (SetResultCallback callback : callbacks) {
                            callback.onSuccess();
                        }
                        Log.d(TAG, "doBleWrite ");
                    } else {
                        for (SetResultCallback callback : callbacks) {
                            callback.onFailed(event.status, "");
                        }
                        Log.d(TAG, "doBleWriteFail ");
                    }
                });
    }

    public void addListener(ObeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ObeListener listener) {
        listeners.remove(listener);
    }

    public void writeLockStatus(boolean status) {
        ByteArrayWriter writer = new ByteArrayWriter();
        writer.writeBoolean(status);
        // Nothing is queued here, but the write result still flushes any callbacks queued by the
        // callback overload.
        worker.write(writer.toData());
    }

    /**
     * Always writes true. The callback is added here and removed once it receives the next write
     * result.
     */
    public void writeLockStatus(SetResultCallback callback) {
        writeCallbacks.add(callback);
        ByteArrayWriter writer = new ByteArrayWriter();
        writer.writeBoolean(true);
        worker.write(writer.toData());
    }

    public void readUnlockStatus() {
        // Uses high queue priority; the result still reaches all listeners and any pending read
        // callbacks.
        worker.read(BleSyncQueue.QueuePriority.High);
    }

    public void readUnlockStatus(GetResultCallback<Boolean> callback) {
        // The callback is queued before the read starts, so the result cannot arrive before the
        // callback is registered.
        readCallbacks.add(callback);
        worker.read();
    }
}
