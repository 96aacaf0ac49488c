/*
 * Calls each protocol module of the virtual watch by name, as JavaScript would. Before each test,
 * a new JsHost loads the wearable package and awaits init "Fake". all() starts a batch of calls
 * together and then awaits each one, failing if any does not settle within 3 s. Tests read results
 * from Settled's value, code and message. Writes and reads go in separate batches, so every read
 * runs after the writes it checks.
 */
package com.ralledex.wearable.bridge.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.common.collect.ImmutableMap;
import com.obmedex.app.universal.JsHost;
import com.obmedex.app.universal.JsHost.Settled;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.bridge.WearableReactPackage;
import com.ralledex.wearable.fake.universal.autoadjusttime.AutoAdjustTimeActivity;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol.AutoAdjustTimeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

/**
 * Each protocol module on the virtual watch (WearableModule.init "Fake"), as JavaScript calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeProtocolModulesTest {
    private JsHost js;

    @Before
    public void initFake() throws Exception {
        js = new JsHost(RuntimeEnvironment.getApplication()).add(Collections.singletonList(new WearableReactPackage()));
        JsHost.await(js.call("WearableModule", "init", "Fake"), 2000);
    }

    /** Calls each module.method with its arguments at once, then waits for all: one virtual second. */
    private Settled[] all(Object[]... calls) throws Exception {
        // Each call is a module name, a method name, then its arguments. c("CityProtocolModule",
        // "setCity", "Lyon") gives args ["Lyon"].
        Settled[] settled = new Settled[calls.length];
        for (int i = 0; i < calls.length; i++) {
            Object[] args = new Object[calls[i].length - 2];
            System.arraycopy(calls[i], 2, args, 0, args.length);
            settled[i] = js.call((String) calls[i][0], (String) calls[i][1], args);
        }
        // All calls are started before any is awaited, so a batch runs at once. The Settled's text
        // is the failure message when one is not done.
        for (Settled s : settled) {
            JsHost.await(s, 3000);
            assertTrue(s + "", s.done);
        }
        return settled;
    }

    /**
     * Packs a call's parts into one array for all().
     */
    private static Object[] c(Object... call) {
        return call;
    }

    @Test
    public void aSettingWrittenIsReadBack() throws Exception {
        all(c("TimeFormatProtocolModule", "setTimeFormat", 1, true),
                c("AntiLostProtocolModule", "enableAntiLost", true),
                c("CityProtocolModule", "setCity", "Lyon"));
        Settled[] read = all(c("TimeFormatProtocolModule", "getTimeFormat"),
                c("AntiLostProtocolModule", "getAntiLostStatus"),
                c("CityProtocolModule", "getCity"));
        // setTimeFormat(1, true) must read back as format 1 with is12Hours true.
        assertEquals(1, ((ReadableMap) read[0].value).getInt("format"));
        assertTrue(((ReadableMap) read[0].value).getBoolean("is12Hours"));
        assertEquals(true, read[1].value);
        assertEquals("Lyon", read[2].value);
    }

    @Test
    public void aListKeepsWhatIsAddedEditedAndDeleted() throws Exception {
        // Reminders 1 (time 420) and 2 (time 480) are added, 1 becomes 450 with type 2, and 2 is
        // deleted, leaving one reminder. Faces go in at indexes 3 and 5 and index 3 is deleted,
        // leaving [5].
        all(c("RemindProtocolModule", "addRemind", ImmutableMap.of("id", 1, "time", 420)),
                c("CustomWatchFaceProtocolModule", "addCustomWatchFace", "a", "/a.png", List.of(), 3));
        all(c("RemindProtocolModule", "addRemind", ImmutableMap.of("id", 2, "time", 480)),
                c("CustomWatchFaceProtocolModule", "addCustomWatchFace", "b", "/b.png", List.of(), 5));
        all(c("RemindProtocolModule", "editRemind", 1, ImmutableMap.of("id", 1, "time", 450, "remindType", 2)),
                c("CustomWatchFaceProtocolModule", "deleteCustomWatchFaceByIndex", 3));
        all(c("RemindProtocolModule", "deleteRemind", 2));
        Settled[] read = all(c("RemindProtocolModule", "getAllRemind", true),
                c("CustomWatchFaceProtocolModule", "getCurrentList"));
        ReadableArray reminds = (ReadableArray) read[0].value;
        assertEquals(1, reminds.size());
        assertEquals(450, reminds.getMap(0).getInt("time"));
        assertEquals(2, reminds.getMap(0).getInt("remindType"));
        // React arrays carry numbers as doubles, so index 5 comes back as 5.0.
        assertEquals(List.of(5.0), ((ReadableArray) read[1].value).toArrayList());
    }

    @Test
    public void historyAndLiveValuesComeBack() throws Exception {
        // Battery events are switched on without awaiting. After 1.5 s, a BatteryEvent with level
        // 80 must have arrived.
        js.call("BatteryProtocolModule", "enableEvent", true);
        Settled[] read = all(c("StepHistoryProtocolModule", "getHistory"), c("DeviceInfoProtocolModule", "getDeviceInfo"));
        assertEquals(2, ((ReadableArray) read[0].value).size());
        assertEquals(20, ((ReadableArray) read[0].value).getMap(0).getInt("step"));
        assertEquals("AA:BB:CC:DD:EE:FF", ((ReadableMap) read[1].value).getString("macAddress"));
        JsHost.idle(1500);
        assertTrue(js.events.stream().anyMatch(e -> e[0].equals("BatteryEvent") && e[1].equals(80)));
    }

    @Test
    public void aListenerLoopStoppedThroughItsModuleEndsItsThread() throws Exception {
        AtomicReference<Thread> loop = new AtomicReference<>();
        // The listener records the thread that calls it. It must be called within the 1.5 s idle,
        // or loop.get() is null below.
        WearableFactory.instance().getProtocol(IBatteryProtocol.class).setBatteryListener(value -> loop.set(Thread.currentThread()));
        JsHost.idle(1500);
        // Turning events off through the module must end that thread, which is joined for up to 3
        // s.
        js.call("BatteryProtocolModule", "enableEvent", false);
        loop.get().join(3000);
        assertFalse(loop.get().isAlive());
    }

    @Test
    public void aProtocolTheWatchLacksRejectsWithNotSupport() throws Exception {
        Settled[] read = all(c("BodyTemperatureProtocolModule", "getTimer"),
                c("RemindOneProtocolModule", "getRemindMaxCount"),
                c("EqualizerProtocolModule", "getBaseFrequencyValues"));
        // After switching to "Empty", even the second-city module, which the test names
        // separately, must reject the same way as the protocols the fake watch lacks.
        JsHost.await(js.call("WearableModule", "init", "Empty"), 2000);
        Settled[] noDevice = all(c("SecondCityProtocolModule", "getSecondCity"),
                c("SecondCityProtocolModule", "setSecondCity", ImmutableMap.of("city", "Lyon")));
        for (Settled s : Stream.concat(Stream.of(read), Stream.of(noDevice)).toArray(Settled[]::new)) {
            assertEquals("-1", s.code);
            assertEquals("protocol not support", s.message);
        }
    }

    @Test
    public void autoAdjustTimeOpensItsScreenAndEachButtonComesBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the host gives the module a current activity to start the screen from.
        js.onHostResume(activity);
        Settled settled = js.call("AutoAdjustTimeProtocolModule", "startAutoAdjustTime");
        // The shadow returns the intent the module started. A real AutoAdjustTimeActivity is built
        // from it, and pressing btn_switch must resolve the pending call with SWITCH_MANUAL's
        // ordinal and close the screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoAdjustTimeActivity.class.getName(), started.getComponent().getClassName());
        AutoAdjustTimeActivity screen = Robolectric.buildActivity(AutoAdjustTimeActivity.class, started).setup().get();
        screen.findViewById(com.ralledex.wearable.fake.R.id.btn_switch).performClick();
        JsHost.await(settled, 1000);
        assertEquals(AutoAdjustTimeResult.SWITCH_MANUAL.ordinal(), settled.value);
        assertTrue(screen.isFinishing());
    }
}
