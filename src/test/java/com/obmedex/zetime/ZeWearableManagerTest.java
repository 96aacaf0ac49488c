/*
 * Drives one ZeTime session through WearableModule as JavaScript would. The steps are init, the
 * service's later start, the protocol list, a name-filtered BLE scan on the shadow adapter, then
 * connect and disconnect with their state events. Last, it re-inits to ZeFit4 and ZeFit4Hr to
 * compare protocol counts. Each step waits on the host's settled call or idles the looper, because
 * the module answers asynchronously.
 */
package com.obmedex.zetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.universal.JsHost;
import com.obmedex.zescanner.ZeBluetoothScanner;
import com.ralledex.wearable.bridge.WearableModule;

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
        JsHost js = new JsHost(RuntimeEnvironment.getApplication());
        js.add(new WearableModule(js));
        assertEquals(true, JsHost.await(js.call("WearableModule", "init", "ZeTime"), 2000).value);
        // The foreground service starts after init; the start event, kept sticky, still reaches it.
        ZeWatch.serviceStarts(RuntimeEnvironment.getApplication());
        JsHost.idle(20);
        // ZeTime exposes 47 protocols, and ZeFit4 and ZeFit4Hr below give 28 and 30, so a change
        // to any model's list shows up here.
        assertEquals(47, ((ReadableArray) JsHost.await(js.call("WearableModule", "listSupportProtocol"), 100).value).size());

        // The scanner keeps the adapter it first found; each test has a Bluetooth of its own.
        for (String field : new String[]{"adapter", "scanner"}) {
            java.lang.reflect.Field held = ZeBluetoothScanner.class.getDeclaredField(field);
            held.setAccessible(true);
            // Clearing both fields on the singleton makes the next scan fetch this test's shadow
            // adapter and LE scanner.
            held.set(ZeBluetoothScanner.getInstance(), null);
        }
        js.call("WearableModule", "scan", true);
        // The scan started just above registered the only LE callback, so adverts are handed to it
        // directly.
        ScanCallback radio = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        radio.onScanResult(1, advert(adapter, "ZeTime#A1B2C", ZeWatch.MAC));
        // Both adverts arrive, but only the ZeTime name is kept, so the list below holds one
        // device.
        radio.onScanResult(1, advert(adapter, "ZeFit4#A1B2D", "00:11:22:33:44:66"));
        ReadableArray devices = (ReadableArray) JsHost.await(js.call("WearableModule", "devices"), 100).value;
        assertEquals(1, devices.size());
        ReadableMap watch = devices.getMap(0);
        assertEquals("ZeTime#A1B2C", watch.getString("name"));

        // Events are cleared so that the state list starts at this connect.
        js.events.clear();
        js.call("WearableModule", "connect", JsHost.react(watch.toHashMap()));
        JsHost.idle(20);
        assertEquals("CONNECTED", JsHost.await(js.call("WearableModule", "getState"), 100).value);
        js.call("WearableModule", "disconnect", false);
        JsHost.idle(20);
        List<Object> states = new ArrayList<>();
        for (Object[] event : js.events) {
            if (event[0].equals("ConnectStateEvent")) states.add(event[1]);
        }
        // Only the first four states are compared, so any later events do not fail the test.
        assertEquals(Arrays.asList("CONNECTING", "CONNECTED", "DISCONNECTING", "DISCONNECTED"), states.subList(0, 4));

        JsHost.await(js.call("WearableModule", "init", "ZeFit4"), 2000);
        assertEquals(28, ((ReadableArray) JsHost.await(js.call("WearableModule", "listSupportProtocol"), 100).value).size());
        JsHost.await(js.call("WearableModule", "init", "ZeFit4Hr"), 2000);
        assertEquals(30, ((ReadableArray) JsHost.await(js.call("WearableModule", "listSupportProtocol"), 100).value).size());
        // The manager keeps its app context after re-init, so the after-step's stop does not
        // return early.
        assertTrue(ZeWearableManager.getInstance().getAppContext() != null);
    }

    private static ScanResult advert(BluetoothAdapter adapter, String name, String mac) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // The advert has no scan record, so the name comes only from the device shadow set above.
        return new ScanResult(device, null, -50, 0L);
    }
}
