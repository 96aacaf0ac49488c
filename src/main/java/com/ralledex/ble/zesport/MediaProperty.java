/*
 * Singleton that enables notifications on a second characteristic of the custom service and maps
 * processor keys 0 to 5 to six payload kinds: media, call control, photo, firmware result,
 * resource and challenge result. Each processor decodes its payload and passes it to
 * onMediaDataResponse. That method posts to the main looper and gives the same object to every
 * MediaListener, so listeners tell the kinds apart by the payload's class.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.payload.CallControlPayload;
import com.ralledex.ble.zesport.payload.ChallengeResultPayload;
import com.ralledex.ble.zesport.payload.FotaResultPayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.ble.zesport.payload.MediaPayload;
import com.ralledex.ble.zesport.payload.PhotoPayload;
import com.ralledex.ble.zesport.payload.ResourcePayload;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls pushed by the watch: music and call control, take photo, firmware and resource
 * results, challenge results. Each payload goes to every listener on the main looper.
 */
public class MediaProperty extends ProtocolProperty {

    private static MediaProperty property;

    private List<MediaListener> listeners = new ArrayList<>();

    private Handler mhandler = new Handler(Looper.getMainLooper());

    private MediaProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB02-0000-1000-8000-00805F9B34FB");
    }

    /**
     * The instance is created once under the class lock, and later calls return the same instance.
     */
    public static MediaProperty getInstance() {
        synchronized (MediaProperty.class) {
            if (property == null) {
                property = new MediaProperty();
            }
        }
        return property;
    }

    public void addListener(MediaListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MediaListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        worker.enableNotify();
    }

    @Override
    protected void onInitProcessor(SparseArray<IPayloadProcessor> processorArray) {
        // Keys must not repeat, because SparseArray.append with an existing key replaces that
        // processor. The keys are added in rising order, which lets append place each one at the
        // end without searching.
        processorArray.append(0, reader -> onMediaDataResponse(new MediaPayload().read(reader)));
        processorArray.append(1, reader -> onMediaDataResponse(new CallControlPayload().read(reader)));
        processorArray.append(2, reader -> onMediaDataResponse(new PhotoPayload().read(reader)));
        processorArray.append(3, reader -> onMediaDataResponse(new FotaResultPayload().read(reader)));
        processorArray.append(4, reader -> onMediaDataResponse(new ResourcePayload().read(reader)));
        processorArray.append(5, reader -> onMediaDataResponse(new ChallengeResultPayload().read(reader)));
    }

    /**
     * Posting makes listener code run on the main thread. The list is copied inside the runnable,
     * so listeners added after posting but before it runs are also called.
     */
    private <T> void onMediaDataResponse(IPayload<T> payload) {
        mhandler.post(() -> {
            for (MediaListener listener : new ArrayList<>(listeners)) {
                listener.onMediaDataResponse(payload);
            }
        });
    }
}
