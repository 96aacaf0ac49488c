/*
 * Singleton that enables notifications on one characteristic of the custom service and registers
 * two processors by key. Key 0 decodes a FindPhonePayload, and key 1 reads no data. Both pass
 * their result to every registered AwakenListener through a Handler on the main looper, so
 * listener code runs on the UI thread after the processor has returned.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.AwakenListener;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Wake-ups pushed by the watch: find phone (id 0) and the altitude indication (id 1), told to the
 * listeners on the main looper.
 */
public class AwakenProperty extends ProtocolProperty {

    private static AwakenProperty property;

    private List<AwakenListener> listeners = new ArrayList<>();

    private Handler mhandler = new Handler(Looper.getMainLooper());

    private AwakenProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB06-0000-1000-8000-00805F9B34FB");
    }

    /**
     * The instance is created lazily under the class lock; once set, the field never changes, so
     * returning it outside the lock gives the same object every time.
     */
    public static AwakenProperty getInstance() {
        synchronized (AwakenProperty.class) {
            if (property == null) {
                property = new AwakenProperty();
            }
        }
        return property;
    }

    public void addListener(AwakenListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AwakenListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        worker.enableNotify();
    }

    @Override
    protected void onInitProcessor(SparseArray<IPayloadProcessor> processorArray) {
        // The payload is decoded here, before posting, so the posted runnable holds a finished
        // object rather than the reader.
        processorArray.append(0, reader -> {
            FindPhonePayload payload = new FindPhonePayload().read(reader);
            mhandler.post(() -> {
                // Looping over a copy lets a listener add or remove listeners during its callback
                // without a ConcurrentModificationException.
                for (AwakenListener listener : new ArrayList<>(listeners)) {
                    listener.onAwakenResponse(payload);
                }
            });
        });
        processorArray.append(1, reader -> mhandler.post(() -> {
            for (AwakenListener listener : new ArrayList<>(listeners)) {
                listener.onAltitudeIndication();
            }
        }));
    }
}
