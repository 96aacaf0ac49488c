/*
 * Wraps one GATT characteristic in a process-wide singleton that turns each incoming value into a
 * battery percentage for registered listeners. The constructor enables read and notify on the
 * worker and merges both event streams into one subscription. A value fetched by doRead and one
 * pushed after startNotify therefore take the same path through onDataSuccess. Parsing runs on
 * whichever thread delivers the event, while listener callbacks always run on the main looper.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.IntPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.BatteryListener;

import io.reactivex.Observable;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public class BatteryNotifyProperty {
    private static final String TAG = BatteryNotifyProperty.class.getSimpleName();
    private static BatteryNotifyProperty property;
    /**
     * Shared by callers and the main-thread dispatch; onDataSuccess iterates a copy, so a listener
     * may remove itself during its own callback.
     */
    private List<BatteryListener> listeners = new ArrayList<>();
    private Handler mhandler = new Handler(Looper.getMainLooper());
    private AbsBleWorker worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB05-0000-1000-8000-00805F9B34FB");

    private BatteryNotifyProperty() {
        worker.enableNotify();
        worker.enableRead();
        // Event types 0 and 4 both carry a value and are parsed the same way; types 1 and 5 are
        // only logged, and any other type is dropped.
        Observable.merge(worker.createRead(),worker.createNotify()).subscribe(bleEvent -> {
            switch (bleEvent.type){
                case 0:
                    onDataSuccess(bleEvent.bytes);
                    break;
                case 1:
                    Log.d(TAG, "BatteryNotifyProperty: READ_FAILED");
                    break;
                case 4:
                    onDataSuccess(bleEvent.bytes);
                    break;
                case 5:
                    Log.d(TAG, "BatteryNotifyProperty: NOTIFY_FAILED");
                    break;

            }
        });
    }


    /**
     * Creating the instance under the class lock keeps two first callers from building two
     * instances, each of which would enable and subscribe to the characteristic.
     */
    public static BatteryNotifyProperty getInstance(){
        synchronized (BatteryNotifyProperty.class){
            if(property == null){
                property = new BatteryNotifyProperty();
            }
        }
        return property;
    }

    public void addListener(BatteryListener listener){
        listeners.add(listener);
    }
    public void removeListener(BatteryListener listener){
        listeners.remove(listener);
    }


    public List<BatteryListener> getListeners() {
        return listeners;
    }

    /**
     * Replaces the list wholesale, so later add and remove calls act on the passed list.
     */
    public void setListeners(List<BatteryListener> listeners) {
        this.listeners = listeners;
    }

    private void onDataSuccess(byte[] bytes) {
        ByteArrayReader reader = new ByteArrayReader(bytes);
        try {
            // The payload's integer is forwarded as is, with no range check; a value too short to
            // parse ends in the EOFException branch and no listener is called.
            IntPayload payload = new IntPayload().read(reader);
            int percent = payload.value;
            mhandler.post(() -> {
                for(BatteryListener listener:new ArrayList<>(listeners)){
                    listener.onBatteryChange(percent);
                }
            });
        }catch (EOFException e){
            e.printStackTrace();
        }
    }


    public void startNotify(){
        worker.startNotify();
    }

    public void stopNotify(){
        worker.disableNotify();
    }


    public void doRead(){
        worker.read();
    }

}
