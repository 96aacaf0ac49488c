/*
 * Keeps one characteristic value as a bindable observable that updates itself from GATT reads. The
 * constructor makes a worker for the given service and characteristic and subscribes to its read
 * events. refresh() starts a read. A successful event is parsed into a fresh payload from
 * newData() and passed to setValue(), which notifies bound views only when the value differs.
 */
package com.ralledex.ble.gatt;

import android.util.Log;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.ralledex.ble.internal.AbsBleWorker;

import java.io.EOFException;

public abstract class AbsProperty<T extends IPayload> extends BaseObservable {

    private final static String TAG = AbsProperty.class.getSimpleName();

    private T value;

    protected AbsBleWorker worker;

    public AbsProperty(String service, String characteristic){
        value = newData();
        worker = new AbsBleWorker(service, characteristic);
        worker.createRead().subscribe(bleEvent -> {
            switch (bleEvent.type) {
                // read succeeded
                case 0: {
                    try {
                        ByteArrayReader reader = new ByteArrayReader(bleEvent.bytes);
                        // A new instance is made for each read, so a parse that stops part way
                        // never touches the current value.
                        T addr = newData();
                        addr.read(reader);
                        setValue(addr);
                    } catch (EOFException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // read failed
                case 1: {
                    Log.d(TAG, "READ_FAILED");
                    break;
                }
            }
        });
    }

    @Bindable
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        if(value.equals(this.value)) return;
        this.value = value;
        notifyChange();
    }

    public void refresh(){
        worker.read();
    }

    /**
     * Also called from this constructor before subclass fields are initialized, so implementations
     * must not depend on them.
     */
    protected abstract T newData();
}
