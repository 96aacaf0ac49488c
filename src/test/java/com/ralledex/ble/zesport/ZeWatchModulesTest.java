/*
 * Drives the bridge modules through JsHost the way JavaScript would. call awaits a promise's value
 * for up to 3 s, while a bare js.call is fired without waiting. Emitted events collect in
 * js.events and are rendered as the event name followed by its JSON payload. connect registers the
 * modules, initialises the device type, scans while both a ZeNeo and the target are advertised,
 * checks that the name filter keeps only the target, then connects, enables notifications and
 * initialises the protocol. Two tests install an RxJava TestScheduler for the computation
 * scheduler around disconnect calls, so a delayed fallback can be fired on demand before checking
 * that a new connection stays up.
 */
package com.ralledex.ble.zesport;

import static com.obmedex.app.universal.JsHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.universal.JsHost;
import com.ralledex.ble.FakeWatch;
import com.ralledex.wearable.bridge.WearableModule;
import com.ralledex.wearable.bridge.protocol.AntiLostProtocolModule;
import com.ralledex.wearable.bridge.protocol.BatteryProtocolModule;
import com.ralledex.wearable.bridge.protocol.MusicProtocolModule;
import com.ralledex.wearable.bridge.protocol.SecondCityProtocolModule;
import com.ralledex.wearable.bridge.protocol.SmsReplyProtocolModule;
import com.ralledex.wearable.bridge.protocol.TakePhotoProtocolModule;
import com.ralledex.wearable.bridge.protocol.UnitProtocolModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * WearableModule.init "ZeRound3" / "ZeSport" as JavaScript drives it, against the FakeWatch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeWatch.ShadowGatt.class)
public class ZeWatchModulesTest {

    private JsHost js;
    private FakeWatch watch;

    private Object call(String module, String method, Object... args) throws Exception {
        return await(js.call(module, method, args), 3000).value;
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (Object[] event : js.events) {
            // An event with a null payload shows as its bare name, such as "TakePhotoEvent";
            // otherwise the JSON follows after a space, as in "BatteryEvent 42".
            names.add(event[0] + (event[1] == null ? "" : " " + JsHost.json(event[1])));
        }
        return names;
    }

    /** init, scan with the name filter, connect, enableBleNotify, initProtocol. */
    private void connect(String type, String name) throws Exception {
        WatchSession.enableBluetooth();
        watch = new FakeWatch();
        js = new JsHost(RuntimeEnvironment.getApplication());
        js.add(new WearableModule(js), new UnitProtocolModule(js), new AntiLostProtocolModule(js),
                new SmsReplyProtocolModule(js), new TakePhotoProtocolModule(js), new BatteryProtocolModule(js),
                new MusicProtocolModule(js), new SecondCityProtocolModule(js));
        assertEquals(true, call("WearableModule", "init", type));
        js.call("WearableModule", "scan", true);
        // A ZeNeo is advertised first so the check below can show that the filter set up by init
        // leaves it out.
        WatchSession.advertise("ZeNeo#01", "AA:BB:CC:DD:EE:01");
        WatchSession.advertise(name, "AA:BB:CC:DD:EE:02");
        String devices = JsHost.json(call("WearableModule", "devices"));
        assertTrue(devices, devices.contains(name) && !devices.contains("ZeNeo"));
        js.call("WearableModule", "connect", Map.of("name", name, "mac", "AA:BB:CC:DD:EE:02"));
        JsHost.idle(200);
        assertEquals(true, call("WearableModule", "enableBleNotify"));
        assertEquals(true, call("WearableModule", "initProtocol", watch.info.get("2A26")));
    }

    @Test
    public void zeRound3ConnectsAndItsPushesReachJavaScript() throws Exception {
        connect("ZeRound3", "ZeRound3#02");
        call("UnitProtocolModule", "setUnit", false);
        assertEquals(false, call("UnitProtocolModule", "getUnit"));

        js.call("AntiLostProtocolModule", "setFindPhoneListener", true);
        js.call("SmsReplyProtocolModule", "enableEvent", true);
        js.call("TakePhotoProtocolModule", "enableEvent", true);
        js.call("BatteryProtocolModule", "enableEvent", true);
        js.call("MusicProtocolModule", "enableEvent", true);
        // Clears the events collected so far, so that only the events caused by the pushes below
        // and the disconnect are counted.
        js.events.clear();
        watch.push("FB06", 0, 1);
        watch.push("FB02", 0, 0);
        // Kind 3 on FB03; the three '5', 0 pairs carry the number "555" asserted in the SMS reply
        // event.
        watch.push("FB03", 3, 4, 6, '5', 0, '5', 0, '5', 0);
        watch.push("FB02", 2);
        watch.push("FB05", 42);
        JsHost.idle(200);
        js.call("WearableModule", "disconnect", true);
        JsHost.idle(200);
        List<String> events = events();
        // Five events come from the five pushes, in push order, and the sixth is the disconnect
        // state event.
        assertEquals(events.toString(), 6, events.size());
        assertEquals(List.of("FindPhoneEvent true", "MusicEvent 3"), events.subList(0, 2)); // the play/pause key toggles
        assertTrue(events.get(2), events.get(2).startsWith("SmsReplyEvent") && events.get(2).contains("\"message\":\"OK.\"")
                && events.get(2).contains("\"number\":\"555\""));
        assertEquals(List.of("TakePhotoEvent", "BatteryEvent 42", "ConnectStateEvent \"DISCONNECTED\""), events.subList(3, 6));
    }

    @Test
    public void aSecondCityIsSetAndReadBackAndLaterCallsAnswer() throws Exception {
        connect("ZeRound3", "ZeRound3#03");
        call("SecondCityProtocolModule", "setSecondCity", Map.of("city", "Oslo", "timeZone", "Europe/Oslo"));
        ReadableMap read = (ReadableMap) call("SecondCityProtocolModule", "getSecondCity");
        assertEquals(List.of("Oslo", "Europe/Oslo"), List.of(read.getString("city"), read.getString("timeZone")));
        // The battery value is changed on the fake, and the next getBattery call returns it.
        watch.battery = 55;
        assertEquals(55, call("BatteryProtocolModule", "getBattery"));
        js.call("WearableModule", "disconnect", true);
        JsHost.idle(200);
    }

    @Test
    public void aConnectionMadeAfterADisconnectWithNoLinkStaysUp() throws Exception {
        connect("ZeRound3", "ZeRound3#04");
        js.call("WearableModule", "disconnect", true);
        JsHost.idle(200);
        TestScheduler clock = new TestScheduler();
        // The test clock is installed only for the second disconnect, so only timers scheduled
        // during that call run on it; passing null restores the default handler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        js.call("WearableModule", "disconnect", true); // nothing is connected now
        RxJavaPlugins.setComputationSchedulerHandler(null);
        staysUpPastTheFallback(clock, "ZeRound3#04");
    }

    @Test
    public void aConnectionMadeAfterTwoDisconnectsStaysUp() throws Exception {
        connect("ZeRound3", "ZeRound3#05");
        TestScheduler clock = new TestScheduler();
        // Both disconnects schedule their timers on the test clock; the second is issued before
        // the first has taken the link down.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        js.call("WearableModule", "disconnect", true);
        js.call("WearableModule", "disconnect", true); // before the link is down
        RxJavaPlugins.setComputationSchedulerHandler(null);
        JsHost.idle(200);
        staysUpPastTheFallback(clock, "ZeRound3#05");
    }

    /** Connects to the watch again and checks that the link outlasts a 10 s disconnect fallback. */
    private void staysUpPastTheFallback(TestScheduler clock, String name) throws Exception {
        js.call("WearableModule", "connect", Map.of("name", name, "mac", "AA:BB:CC:DD:EE:02"));
        JsHost.idle(200);
        // Firing 10 s on the test clock runs any fallback scheduled during the disconnects. The
        // last event must still be CONNECTED afterwards.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        JsHost.idle(200);
        assertEquals("ConnectStateEvent \"CONNECTED\"", events().get(events().size() - 1));
        js.call("WearableModule", "disconnect", true);
        JsHost.idle(200);
    }

    @Test
    public void zeSportConnectsAndAnswersSettings() throws Exception {
        connect("ZeSport", "ZeSport#02");
        assertEquals("ConnectStateEvent \"CONNECTED\"", events().get(events().size() - 1));
        call("UnitProtocolModule", "setUnit", true);
        assertEquals(true, call("UnitProtocolModule", "getUnit"));
        // Disconnects with false, where the other tests pass true.
        js.call("WearableModule", "disconnect", false);
        JsHost.idle(200);
    }
}
