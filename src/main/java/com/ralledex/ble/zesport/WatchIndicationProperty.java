/*
 * Receives the pushes the watch sends as notifications and hands each decoded payload to every
 * registered WatchListener on the main thread. The base class ProtocolProperty gets the two UUIDs
 * in the constructor, a notify-only worker from onInitWorker and, from onInitProcessor, readers
 * for types 0 to 6, all of which feed onWatchDataResponse. WearableManager starts it through
 * startIndication.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.WatchListener;
import com.ralledex.ble.zesport.payload.BodyTemperatureHistoryPayload;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.ble.zesport.payload.HeartRateHistoryPayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.ble.zesport.payload.MessageReplyPayload;
import com.ralledex.ble.zesport.payload.SleepStatePayload;
import com.ralledex.ble.zesport.payload.StepHistoryPayload;
import com.ralledex.ble.zesport.payload.SyncSportPayload;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class WatchIndicationProperty extends ProtocolProperty{

    private static final String TAG = WatchIndicationProperty.class.getSimpleName();

    /**
     * Copy-on-write, so listeners can be added or removed while a posted callback is iterating
     * over them.
     */
    private List<WatchListener> listeners = new CopyOnWriteArrayList<>();

    private static WatchIndicationProperty property;

    private Handler mhandler = new Handler(Looper.getMainLooper());

    private WatchIndicationProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB03-0000-1000-8000-00805F9B34FB");
    }


    /**
     * Lazily created under the class lock; the first call runs the constructor, which passes the
     * UUIDs to the base class.
     */
    public static WatchIndicationProperty getInstance(){
        synchronized (WatchIndicationProperty.class) {
            if (property == null) {
                property = new WatchIndicationProperty();
            }
        }
        return property;
    }

    public void addListener(WatchListener listener){
        listeners.add(listener);
    }

    public void removeListener(WatchListener listener){
        listeners.remove(listener);
    }


    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        // Only notify is enabled for this characteristic.
        worker.enableNotify();
    }

    @Override
    protected void onInitProcessor(SparseArray<IPayloadProcessor> processorArray) {
        // Every type number leads to the same callback, so listeners can tell payloads apart only
        // by their class.
        processorArray.append(0, reader -> onWatchDataResponse(new StepHistoryPayload().read(reader)));
        processorArray.append(1, reader -> onWatchDataResponse(new SleepStatePayload().read(reader)));
        processorArray.append(2, reader -> onWatchDataResponse(new HeartRateHistoryPayload().read(reader)));
        processorArray.append(3, reader -> onWatchDataResponse(new MessageReplyPayload().read(reader)));
        processorArray.append(4, reader -> onWatchDataResponse(new BodyTemperatureHistoryPayload().read(reader)));
        processorArray.append(5, reader -> onWatchDataResponse(new FindPhonePayload().read(reader)));
        processorArray.append(6, reader -> onWatchDataResponse(new SyncSportPayload().read(reader)));
    }

    /**
     * Each payload gets its own post to the main thread, and every listener receives the same
     * payload object.
     */
    private <T> void onWatchDataResponse(IPayload<T> payload) {
        mhandler.post(() -> {
            for(WatchListener listener:listeners){
                listener.onWatchDataResponse(payload);
            }
        });
    }
}
