package com.obmedex.zetrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.zhbraceletsdk.service.ZeTrackBand;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import com.obmedex.app.universal.JsHost;
import com.obmedex.events.BindServiceWithEntityEvent;
import com.obmedex.events.ServiceConnectedEvent;
import com.obmedex.events.service.ServiceEntity;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's side of a ZeTrack test: Bluetooth on, the bracelet service bindable, and the bind
 * that the app's background service does on BindServiceWithEntityEvent (the join to
 * NotifyService, which is not in this branch's build).
 */
public class ZeTrackHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ZeTrackBand band;
    public final ZeTrackWearableManager manager = ZeTrackWearableManager.getInstance();
    public final List<IConnection.State> states = new ArrayList<>();

    public ZeTrackHost(String name, String mac) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        band = new ZeTrackBand(name, mac);
        ZhBraceletService service = Robolectric.buildService(ZhBraceletService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZhBraceletService.class), service.onBind(null));
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindServiceWithEntityEvent(BindServiceWithEntityEvent event) {
        ServiceEntity entity = event.getServiceEntity();
        app.bindService(entity.getIntent(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                entity.setComponentName(name);
                entity.setBinder(binder);
                EventBus.getDefault().post(new ServiceConnectedEvent(entity));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** The band's advertisement as the phone's LE scanner reports it. */
    public void advertise(android.bluetooth.BluetoothDevice device) {
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettingsType.ALL, new ScanResult(device, null, -50, 0));
        }
    }

    /** Inits the family, connects to the band and waits for the link and the first settings push. */
    public ZeTrackHost connect(ZeTrackWearableManager.Watch watch) throws InterruptedException {
        manager.init(app, watch);
        manager.getConnection().registerListener((connection, state) -> states.add(state));
        JsHost.idle(100);
        manager.getConnection().connect(new Device(band.device.getName(), band.device.getAddress()));
        JsHost.idle(3000);
        return this;
    }

    public void close() {
        BleOperationManager.getInstance().clearAllTask();
        manager.deInit();
        EventBus.getDefault().unregister(this);
    }

    private static class ScanSettingsType {
        static final int ALL = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }
}
