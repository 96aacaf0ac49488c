/*
 * Drives the earbuds the way JavaScript does, through bridge modules held in a JsHost. Calls go
 * through js.call, results come back through JsHost.await, and pushed events are read from
 * js.events. Broadcasts from FakeZeBuds play the system's discovery, bonding and connection, and
 * JsHost.idle lets their receivers run before the next step. Order matters in each test: init
 * comes before scan or connect, pairing after connect, and answerSpp only once connected, before
 * any call that talks to the buds over SPP.
 */
package com.obmedex.watch.zebuds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.common.collect.ImmutableMap;
import com.obmedex.app.universal.JsHost;
import com.obmedex.backgroundservice.NotifyService;
import com.obmedex.watch.zebuds.service.AudioSessionService;
import com.ralledex.wearable.bridge.WearableModule;
import com.ralledex.wearable.bridge.protocol.BatteryProtocolModule;
import com.ralledex.wearable.bridge.protocol.DeviceInfoProtocolModule;
import com.ralledex.wearable.bridge.protocol.EqualizerProtocolModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The earbuds as JavaScript drives them after WearableModule.init "ZeBuds": discovery, pairing and
 * connection with their state events, battery and identity, disconnection, and the audio sessions
 * the equalizer follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeBudsModulesTest {
    /**
     * Assigned in every test, so tearDown can drop whichever link that test opened.
     */
    private FakeZeBuds buds;

    @After
    public void tearDown() throws InterruptedException {
        buds.stop();
    }

    /**
     * Each js.events entry holds a name and a payload; this returns the payloads for one name in
     * the order they were emitted.
     */
    private static List<Object> events(JsHost js, String name) {
        List<Object> out = new ArrayList<>();
        for (Object[] event : js.events) {
            if (event[0].equals(name)) out.add(event[1]);
        }
        return out;
    }

    @Test
    public void findsPairsReadsAndDisconnectsTheBuds() throws Exception {
        FakeZeBuds.resetProcess();
        Context context = RuntimeEnvironment.getApplication();
        buds = new FakeZeBuds();
        JsHost js = new JsHost(context);
        js.add(new WearableModule(js), new BatteryProtocolModule(js), new DeviceInfoProtocolModule(js));
        assertEquals(true, JsHost.await(js.call("WearableModule", "init", "ZeBuds"), 2000).value);

        js.call("WearableModule", "scan", true);
        buds.found(context);
        JsHost.idle(100);
        List<Object> found = events(js, "ScanDeviceEvent");
        // The last ScanDeviceEvent carries an array, and its first map is the device just found.
        ReadableMap device = ((ReadableArray) found.get(found.size() - 1)).getMap(0);
        // The name joins the device name with the last two MAC bytes: ZeBuds and AA:BB:CC:DD:EE:FF
        // give ZeBuds#EEFF.
        assertEquals("ZeBuds#EEFF", device.getString("name"));

        // Connects with the name and MAC taken from the scan result.
        js.call("WearableModule", "connect", ImmutableMap.of("name", device.getString("name"), "mac", device.getString("mac")));
        buds.pairAndConnect(context);
        JsHost.idle(100);
        assertEquals("CONNECTED", JsHost.await(js.call("WearableModule", "getState"), 100).value);

        // The fake's default battery reply must come back as 80; the 5000 ms wait covers the SPP
        // round trip.
        buds.answerSpp();
        // 3870 mV
        assertEquals(80, JsHost.await(js.call("BatteryProtocolModule", "getBattery"), 5000).value);
        ReadableMap info = (ReadableMap) JsHost.await(js.call("DeviceInfoProtocolModule", "getDeviceInfo"), 1000).value;
        assertEquals(FakeZeBuds.MAC, info.getString("macAddress"));

        js.call("WearableModule", "disconnect", true);
        JsHost.idle(100);
        // Exactly two state events, in order, with no duplicate for either transition.
        assertEquals(List.of("CONNECTED", "DISCONNECTED"), events(js, "ConnectStateEvent"));
        // After the disconnect there is no current device.
        assertTrue(JsHost.await(js.call("WearableModule", "getCurrentDevice"), 100).value == null);
    }

    @Test
    public void findsAndConnectsTheBudsAfterASecondInit() throws Exception {
        FakeZeBuds.resetProcess();
        Context context = RuntimeEnvironment.getApplication();
        buds = new FakeZeBuds();
        JsHost js = new JsHost(context);
        js.add(new WearableModule(js));
        JsHost.await(js.call("WearableModule", "init", "ZeBuds"), 2000);
        JsHost.await(js.call("WearableModule", "init", "ZeBuds"), 2000);

        js.call("WearableModule", "scan", true);
        buds.found(context);
        JsHost.idle(100);
        // A single event despite two inits shows the found broadcast is handled only once.
        assertEquals(1, events(js, "ScanDeviceEvent").size());
        // Connects with a fixed name and MAC, without reading them from the scan event.
        js.call("WearableModule", "connect", ImmutableMap.of("name", "ZeBuds#EEFF", "mac", FakeZeBuds.MAC));
        buds.pairAndConnect(context);
        JsHost.idle(100);
        assertEquals("CONNECTED", JsHost.await(js.call("WearableModule", "getState"), 100).value);
    }

    @Test
    public void tellsJavaScriptEachAudioSessionAsItOpens() throws Exception {
        FakeZeBuds.resetProcess();
        Context context = RuntimeEnvironment.getApplication();
        buds = new FakeZeBuds();
        // the app's background service binds the audio session service when the buds connect
        Robolectric.buildService(NotifyService.class).create();
        // startCommand passes flags 0 and start id 1. The service's binder is then registered so
        // that any bindService for AudioSessionService receives it, because Robolectric delivers a
        // binder only when one is registered this way.
        AudioSessionService audio = Robolectric.buildService(AudioSessionService.class).create().startCommand(0, 1).get();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, AudioSessionService.class), audio.onBind(null));
        JsHost js = new JsHost(context);
        js.add(new WearableModule(js), new EqualizerProtocolModule(js));
        JsHost.await(js.call("WearableModule", "init", "ZeBuds"), 2000);
        js.call("WearableModule", "connect", ImmutableMap.of("name", "ZeBuds#EEFF", "mac", FakeZeBuds.MAC));
        buds.pairAndConnect(context);
        JsHost.idle(100);
        // Enabled only after connecting; sessions opened before this call are outside the test.
        js.call("EqualizerProtocolModule", "enableEvent", true);

        // Two different session ids are broadcast with the standard open-effect-session action,
        // with an idle after each so the receiver can forward it.
        for (int session : new int[]{4242, 5151}) {
            context.sendBroadcast(new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION")
                    .putExtra("android.media.extra.AUDIO_SESSION", session));
            JsHost.idle(100);
        }
        // Both ids arrive in broadcast order, one event for each.
        assertEquals(List.of(4242, 5151), events(js, "NewAudioSessionEvent"));
    }
}
