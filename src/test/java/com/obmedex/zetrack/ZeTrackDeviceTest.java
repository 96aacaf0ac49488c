/*
 * Tests what a connected ZeTrack band reports through the protocol modules. This covers key
 * presses sent as JavaScript events, battery level and identity, two overlapping battery requests,
 * and ZeTrack+ body temperature setup and history. Each test builds its own ZeTrackHost, whose
 * band records the commands it receives by id and answers from its fields.
 */
package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.universal.JsHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/** What the band reports: its keys, battery and identity, and ZeTrack+'s body temperature. */
@RunWith(RobolectricTestRunner.class)
public class ZeTrackDeviceTest {
    private ZeTrackHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void takePhotoAndFindPhoneKeysReachJavaScript() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01").connect("ZeTrack");
        host.js.call("TakePhotoProtocolModule", "enableEvent", true);
        host.js.call("AntiLostProtocolModule", "setFindPhoneListener", true);
        JsHost.idle(1000);
        // Enabling the two listeners sends command 48 to the band exactly once.
        assertEquals(1, host.band.commands(48).size());

        host.band.pressTakePhoto();
        host.band.pressFindPhone();
        JsHost.idle(200);
        assertEquals(1, host.events("TakePhotoEvent").size());
        // The find-phone press arrives as a single event carrying true.
        assertEquals(Arrays.asList(true), host.events("FindPhoneEvent"));
    }

    @Test
    public void batteryAndIdentityComeFromTheBand() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01").connect("ZeTrack");
        assertEquals(76, host.value("BatteryProtocolModule", "getBattery"));
        ReadableMap info = (ReadableMap) host.value("DeviceInfoProtocolModule", "getDeviceInfo");
        assertEquals("a1b2c3d4e5f6", info.getString("deviceId"));
        assertEquals("C4:7F:51:00:00:01", info.getString("macAddress"));
    }

    @Test
    public void twoBatteryRequestsAreBothAnswered() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01").connect("ZeTrack");
        JsHost.Settled first = host.js.call("BatteryProtocolModule", "getBattery");
        // Both calls are issued before either is awaited, and each must settle with the band's
        // value, so the second request may not take the first one's answer.
        JsHost.Settled second = host.js.call("BatteryProtocolModule", "getBattery");
        assertEquals(76, JsHost.await(first, 5000).value);
        assertEquals(76, JsHost.await(second, 5000).value);
    }

    @Test
    public void zeTrackPlusSetsUpAndSyncsBodyTemperature() throws Exception {
        host = new ZeTrackHost("ZeTrack+_0002", "C4:7F:51:00:00:02");
        // Set before connecting so that the sync at connect reads it; slot 96 comes back stamped
        // at hour 8.
        host.band.temps[96] = 65;
        host.connect("ZeTrackPlus");
        byte[] interval = host.band.commands(102).get(0);
        // Bytes 13 and 14 are read as a big-endian 16-bit value; for example, 0x01 and 0x68 give
        // 256 + 104 = 360.
        assertEquals(360, ((interval[13] & 0xFF) << 8) | (interval[14] & 0xFF));

        ReadableArray history = (ReadableArray) host.value("BodyTemperatureProtocolModule", "getHistory");
        assertEquals(1, history.size());
        // The history holds the one filled slot, compared within 0.01.
        assertEquals(36.5, history.getMap(0).getDouble("bodyTemperature"), 0.01);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis((long) history.getMap(0).getDouble("date"));
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
    }
}
