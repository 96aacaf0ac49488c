package com.obmedex.zetrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;

import com.melrenia.zhbraceletsdk.service.ZeTrackBand;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import com.obmedex.app.universal.JsHost;
import com.obmedex.backgroundservice.NotifyService;
import com.obmedex.zescanner.ZeBluetoothScanner;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.bridge.WearableReactPackage;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A ZeTrack session as the app runs it: JavaScript (JsHost) with the wearable package's modules,
 * the app's background service NotifyService (which binds the bracelet service), Bluetooth on,
 * and the band stand-in.
 */
public class ZeTrackHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final JsHost js = new JsHost(app).add(Collections.singletonList(new WearableReactPackage()));
    public final ZeTrackBand band;
    public ZeTrackWearableManager manager;
    private final NotifyService background;

    public ZeTrackHost(String name, String mac) throws Exception {
        band = bringUp(app, name, mac);
        // Started by JavaScript first (ForegroundServiceModule.startService); the system creates it.
        background = Robolectric.buildService(NotifyService.class).create().get();
        // The scanner keeps the adapter it first found; each test has a Bluetooth of its own.
        for (String held : new String[]{"adapter", "scanner"}) {
            Field field = ZeBluetoothScanner.class.getDeclaredField(held);
            field.setAccessible(true);
            field.set(ZeBluetoothScanner.getInstance(), null);
        }
    }

    /** Bluetooth on, the band, and the bracelet service bound as NotifyService binds it. */
    public static ZeTrackBand bringUp(Application app, String name, String mac) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ZeTrackBand band = new ZeTrackBand(name, mac);
        ZhBraceletService service = Robolectric.buildService(ZhBraceletService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZhBraceletService.class), service.onBind(null));
        return band;
    }

    /** A module call's promise value. */
    public Object value(String module, String method, Object... args) throws Exception {
        JsHost.Settled settled = JsHost.await(js.call(module, method, args), 5000);
        if (!settled.done || settled.rejected()) throw new AssertionError(module + "." + method + ": " + settled);
        return settled.value;
    }

    /** The payloads of the events JavaScript got under this name. */
    public List<Object> events(String name) {
        List<Object> out = new ArrayList<>();
        for (Object[] event : js.events) {
            if (event[0].equals(name)) out.add(event[1]);
        }
        return out;
    }

    /** The phone's LE scanner reports the device's advertisement. */
    public static void advertise(BluetoothDevice device) {
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
    }

    /** WearableModule.init with the device type, then connect to the band; waits for the first settings push. */
    public ZeTrackHost connect(String deviceType) throws Exception {
        value("WearableModule", "init", deviceType);
        manager = ZeTrackWearableManager.getInstance();
        js.call("WearableModule", "connect", JsHost.react(Map.of("name", band.device.getName(), "mac", band.device.getAddress())));
        JsHost.idle(3000);
        return this;
    }

    public void close() {
        BleOperationManager.getInstance().clearAllTask();
        WearableFactory.release();
        EventBus.getDefault().unregister(background);
    }
}
