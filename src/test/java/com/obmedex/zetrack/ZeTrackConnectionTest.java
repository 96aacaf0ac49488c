/*
 * Runs a ZeTrack band session through WearableModule with a ZeTrackHost, which holds the
 * JavaScript host and the band and records the events emitted. One test scans, connects and
 * disconnects, and checks the state events in order. The other connects a ZeTrack+ band, drops its
 * link, and expects both the loss and the reconnect to be reported.
 */
package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.facebook.react.bridge.ReadableArray;
import com.obmedex.app.universal.JsHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** WearableModule's session with a ZeTrack band: scan by name, connect through the bound service, state events. */
@RunWith(RobolectricTestRunner.class)
public class ZeTrackConnectionTest {
    private ZeTrackHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void scansConnectsThroughTheBoundServiceAndDisconnects() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01");
        assertEquals(true, host.value("WearableModule", "init", "ZeTrack"));
        host.js.call("WearableModule", "scan", true);
        // An address other than the band's is advertised too, yet the list below must hold only
        // the band.
        host.advertise(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7F:51:00:00:02"));
        host.advertise(host.band.device);
        ReadableArray devices = (ReadableArray) host.value("WearableModule", "devices");
        assertEquals(1, devices.size());
        assertEquals("ZeTrack_0001", devices.getMap(0).getString("name"));

        host.js.call("WearableModule", "connect", devices.getMap(0));
        // The connect goes through the bound service, so the looper idles for three seconds before
        // the state is read.
        JsHost.idle(3000);
        assertEquals("CONNECTED", host.value("WearableModule", "getState"));
        host.js.call("WearableModule", "disconnect", false);
        JsHost.idle(200);
        assertEquals(Arrays.asList("CONNECTING", "CONNECTED", "DISCONNECTING", "DISCONNECTED"), host.events("ConnectStateEvent"));
    }

    @Test
    public void aDroppedLinkIsReportedAndTheServiceReconnectsToTheSavedBand() throws Exception {
        host = new ZeTrackHost("ZeTrack+_0002", "C4:7F:51:00:00:02").connect("ZeTrackPlus");
        assertTrue(((ReadableArray) host.value("WearableModule", "listSupportProtocol")).toArrayList().contains("IBodyTemperatureProtocol"));
        // Cleared so that only the states after the drop are compared.
        host.js.events.clear();

        host.band.dropLink();
        JsHost.idle(3000);
        List<Object> states = host.events("ConnectStateEvent");
        // The reconnect reports CONNECTED with no CONNECTING before it.
        assertEquals(Arrays.asList("DISCONNECTED", "CONNECTED"), states);
    }
}
