/*
 * Runs a ZeTrack firmware update through FotaProtocolModule. The band gets the update command, and
 * its bootloader's advert makes the app start the Nordic DFU service. DFU progress and completion
 * reach JavaScript as FotaEvents, and a finish flag is stored. After the band drops and relinks,
 * the stored clock format and inactivity interval must be sent to it again.
 */
package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.melrenia.zhbraceletsdk.service.ZeTrackBand;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.universal.JsHost;
import com.obmedex.zetrack.fota.DfuService;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZeTrackFotaTest {
    private ZeTrackHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void firmwareUpdateRunsThroughNordicDfuToItsEnd() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01").connect("ZeTrack");
        // These settings are stored before the update, a true time format and an inactivity
        // interval of 2 × 3600 = 7200 seconds, and the relink must push them again.
        host.app.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("time_format", true).putInt("inactivity_interval", 2 * 3600).apply();
        host.js.call("FotaProtocolModule", "fota", "/sdcard/zetrack.zip", "");
        JsHost.idle(3000);
        assertEquals(1, host.band.commands(33).size());

        // In its bootloader the band advertises the next address, which shares the first five octets.
        host.advertise(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7F:51:00:00:02"));
        Intent dfu = shadowOf(host.app).getNextStartedService();
        // Services started earlier are skipped until the DFU one is found.
        while (!dfu.getComponent().getClassName().equals(DfuService.class.getName())) {
            dfu = shadowOf(host.app).getNextStartedService();
        }
        assertEquals("C4:7F:51:00:00:02", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        // Reports 50% progress and then completion for the bootloader address.
        ZeTrackBand.dfuProgress(host.app, "C4:7F:51:00:00:02", 50, DfuBaseService.PROGRESS_COMPLETED);
        JsHost.idle(500);
        List<Object> fota = host.events("FotaEvent");
        assertEquals(2, fota.size());
        assertEquals(50, ((ReadableMap) fota.get(0)).getMap("event").getInt("progress"));
        // The second event is the end, with code 0.
        assertEquals(0, ((ReadableMap) fota.get(1)).getMap("event").getInt("code"));
        assertTrue(host.app.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE).getBoolean("ota_finish", false));

        // The updated band restarts; on the next link every stored setting is pushed again.
        host.band.commands.clear();
        host.band.dropLink();
        JsHost.idle(8000);
        assertEquals(0, host.band.commands(9).get(0)[13]); // 12-hour clock
        // Bits 4 to 6 of byte 13 hold 2, the 7200 seconds stored above expressed in hours.
        assertEquals(2, (host.band.commands(7).get(0)[13] >> 4) & 7); // every 2 hours
    }
}
