package com.obmedex.zetime;

import android.app.Application;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.app.Watch;

import com.obmedex.app.universal.JsHost;
import com.obmedex.backgroundservice.NotifyService;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.bridge.DeviceType;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test side of a ZeTime session on the stand-in watch: the manager started as WearableFactory
 * starts it, the SDK service started (NotifyService's part), a watch connected; and the answers of
 * the protocols' callbacks.
 */
final class ZeWatch {
    static final String MAC = "00:11:22:33:44:55";

    static ZeWearableManager start(ZeWearableManager.Watch model, String name) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceType type = model == ZeWearableManager.Watch.ZETIME ? DeviceType.ZeTime
                : model == ZeWearableManager.Watch.ZEFIT4 ? DeviceType.ZeFit4 : DeviceType.ZeFit4Hr;
        ZeWearableManager manager = (ZeWearableManager) WearableFactory.init(app, type);
        serviceStarts(app);
        JsHost.idle(20);
        if (name != null) {
            manager.getConnection().connect(new Device(name, MAC));
            JsHost.idle(20);
        }
        return manager;
    }

    static void stop() throws InterruptedException {
        if (ZeWearableManager.getInstance().getAppContext() == null) {
            return;
        }
        IConnection connection = ZeBleConnection.getInstance();
        connection.disconnect(true);
        JsHost.idle(20);
        WearableFactory.release();
        if (service != null) {
            // Its onDestroy ends the process, so the service only stops listening.
            EventBus.getDefault().unregister(service);
            service = null;
        }
        BluetoothSDK.endSDK();
        JsHost.idle(20);
        Watch.restoreFactory();
    }

    private static NotifyService service;

    /** The app's foreground service starts, and turns the (sticky) start event into initSDK. */
    static void serviceStarts(Application app) {
        service = Robolectric.buildService(NotifyService.class).create().get();
    }

    /** Records what a protocol's callback answers. */
    static class Answer<T> implements GetResultCallback<T>, SetResultCallback, NotifyCallback<T> {
        final List<T> values = new java.util.concurrent.CopyOnWriteArrayList<>();
        volatile int failures;
        int code;
        String message;

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(T data) {
            // A list is read when it is handed over, as the bridge converts it (some are reused after).
            values.add(data instanceof List ? (T) new ArrayList<>((List<?>) data) : data);
        }

        @Override
        public void onSuccess() {
            values.add(null);
        }

        @Override
        public void onNotify(T data) {
            values.add(data);
        }

        @Override
        public void onFailed(int code, String msg) {
            failures++;
            this.code = code;
            this.message = msg;
        }

        boolean done() {
            return !values.isEmpty() || failures > 0;
        }

        /** Idles until the callback answers (successes also from background threads). */
        Answer<T> await() throws InterruptedException {
            for (int waited = 0; !done() && waited < 3000; waited += 10) {
                JsHost.idle(10);
            }
            return this;
        }

        T value() throws InterruptedException {
            await();
            if (failures > 0) {
                throw new AssertionError("failed " + code + ": " + message);
            }
            return values.get(values.size() - 1);
        }
    }
}
