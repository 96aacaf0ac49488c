package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import com.obmedex.app.universal.JsHost;
import com.ralledex.wearable.IConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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
        host.connect(ZeTrackWearableManager.Watch.ZETRACK);
        assertEquals(Arrays.asList(IConnection.State.CONNECTING, IConnection.State.CONNECTED), host.states);

        host.manager.getScanner().scan(true);
        host.advertise(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7F:51:00:00:02"));
        host.advertise(host.band.device);
        assertEquals(1, host.manager.getScanner().getList().size());
        assertEquals("ZeTrack_0001", host.manager.getScanner().getList().get(0).getName());

        host.manager.getConnection().disconnect();
        JsHost.idle(200);
        assertEquals(IConnection.State.DISCONNECTED, host.manager.getConnection().getState());
    }

    @Test
    public void aDroppedLinkIsReportedAndTheServiceReconnectsToTheSavedBand() throws Exception {
        host = new ZeTrackHost("ZeTrack+_0002", "C4:7F:51:00:00:02");
        host.connect(ZeTrackWearableManager.Watch.ZETRACKPLUS);
        host.states.clear();

        host.band.dropLink();
        JsHost.idle(3000);
        assertEquals(Arrays.asList(IConnection.State.DISCONNECTED, IConnection.State.CONNECTED), host.states);
    }
}
