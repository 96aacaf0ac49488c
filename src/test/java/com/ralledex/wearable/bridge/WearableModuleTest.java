/*
 * Drives WearableModule through JsHost the way JavaScript would, on the virtual watch. value()
 * calls a method and waits up to 2 s for its resolved value. events() collects, in emission order,
 * the payloads of events with a given name. One test follows the device's life in order: the state
 * before init, init, scan, connect, disconnect, the supported-protocol queries and the Bluetooth
 * state.
 */
package com.ralledex.wearable.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.common.collect.ImmutableMap;
import com.obmedex.app.universal.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WearableModuleTest {

    /**
     * Returns only the resolved value; a call that does not settle within 2000 ms is left to
     * JsHost.await.
     */
    private static Object value(JsHost js, String method, Object... args) throws Exception {
        return JsHost.await(js.call("WearableModule", method, args), 2000).value;
    }

    /**
     * Each entry of js.events is a name and payload pair, and only the payloads are kept.
     */
    private static List<Object> events(JsHost js, String name) {
        List<Object> out = new ArrayList<>();
        for (Object[] event : js.events) {
            if (event[0].equals(name)) out.add(event[1]);
        }
        return out;
    }

    @Test
    public void hubScansConnectsAndListsTheVirtualWatchsProtocols() throws Exception {
        JsHost js = new JsHost(RuntimeEnvironment.getApplication()).add(Collections.singletonList(new WearableReactPackage()));
        assertEquals("DISCONNECTED", value(js, "getState"));
        assertEquals(true, value(js, "init", "Fake"));

        // scan is not awaited, so isScanning can be checked while the scan runs.
        js.call("WearableModule", "scan", true);
        assertEquals(true, value(js, "isScanning"));
        JsHost.idle(2000);
        assertTrue(((ReadableMap) events(js, "ScanStateEvent").get(0)).getBoolean("isScanning"));
        List<Object> found = events(js, "ScanDeviceEvent");
        // The last device list sent by ScanDeviceEvent must match the size of what devices()
        // returns.
        assertEquals(((ReadableArray) found.get(found.size() - 1)).size(), ((ReadableArray) value(js, "devices")).size());

        js.call("WearableModule", "connect", ImmutableMap.of("name", "watch", "mac", "AA:BB"));
        JsHost.idle(2000);
        assertEquals("CONNECTED", value(js, "getState"));
        // Exactly two connect states must be sent, CONNECTING before CONNECTED.
        assertEquals(List.of("CONNECTING", "CONNECTED"), events(js, "ConnectStateEvent"));
        assertEquals("AA:BB", ((ReadableMap) value(js, "getCurrentDevice")).getString("mac"));
        js.call("WearableModule", "disconnect", true);
        JsHost.idle(2000);
        assertEquals("DISCONNECTED", value(js, "getState"));

        List<Object> protocols = ((ReadableArray) value(js, "listSupportProtocol")).toArrayList();
        assertTrue(protocols.contains("ITimeFormatProtocol"));
        // The fake device supports time format but not body temperature. An unknown name also
        // reports false rather than rejecting.
        assertFalse(protocols.contains("IBodyTemperatureProtocol"));
        assertEquals(true, value(js, "isSupportedProtocol", "ITimeFormatProtocol"));
        assertEquals(false, value(js, "isSupportedProtocol", "IBodyTemperatureProtocol"));
        assertEquals(false, value(js, "isSupportedProtocol", "INoSuchProtocol"));

        // isBluetoothOpen follows the adapter, and one STATE_OFF broadcast must produce exactly
        // one BluetoothStateEvent with false.
        assertEquals(BluetoothAdapter.getDefaultAdapter().isEnabled(), value(js, "isBluetoothOpen"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        JsHost.idle(10);
        assertEquals(List.of(false), events(js, "BluetoothStateEvent"));
    }
}
