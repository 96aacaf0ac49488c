package com.obmedex.zetime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.obmedex.app.universal.JsHost;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZeWearableManagerTest {

    @After
    public void tearDown() throws Exception {
        ZeWatch.stop();
    }

    @Test
    public void zeTimeSessionScansByNameConnectsAndDisconnects() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ZeWearableManager manager = ZeWatch.start(ZeWearableManager.Watch.ZETIME, null);
        assertEquals(47, manager.listSupportProtocol().size());

        IScanner scanner = manager.getScanner();
        scanner.scan(true);
        ScanCallback radio = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        radio.onScanResult(1, advert(adapter, "ZeTime#A1B2C", ZeWatch.MAC));
        radio.onScanResult(1, advert(adapter, "ZeFit4#A1B2D", "00:11:22:33:44:66"));
        List<String> found = new ArrayList<>();
        for (Device device : scanner.getList()) {
            found.add(device.getName());
        }
        assertEquals(Arrays.asList("ZeTime#A1B2C"), found);

        List<IConnection.State> states = new ArrayList<>();
        IConnection connection = manager.getConnection();
        connection.registerListener((c, state) -> states.add(state));
        connection.connect(scanner.getList().get(0));
        JsHost.idle(20);
        assertEquals(IConnection.State.CONNECTED, connection.getState());
        connection.disconnect();
        JsHost.idle(20);
        assertEquals(Arrays.asList(IConnection.State.CONNECTING, IConnection.State.CONNECTED,
                IConnection.State.DISCONNECTING, IConnection.State.DISCONNECTED), states.subList(0, 4));

        manager.init(RuntimeEnvironment.getApplication(), ZeWearableManager.Watch.ZEFIT4);
        assertEquals(28, manager.listSupportProtocol().size());
        manager.init(RuntimeEnvironment.getApplication(), ZeWearableManager.Watch.ZEFIT4HR);
        assertEquals(30, manager.listSupportProtocol().size());
    }

    private static ScanResult advert(BluetoothAdapter adapter, String name, String mac) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return new ScanResult(device, null, -50, 0L);
    }
}
