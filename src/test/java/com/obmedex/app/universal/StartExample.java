package com.obmedex.app.universal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.melrenia.zhbraceletsdk.service.ZeTrackBand;
import com.obmedex.app.smarthome.bridge.mybottle.BottleStandIn;
import com.obmedex.watch.zebuds.FakeZeBuds;
import com.obmedex.zetrack.ZeTrackHost;
import com.ralledex.ble.FakeWatch;
import com.ralledex.ble.zesport.WatchSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start example: plays JavaScript against the app as Robolectric starts it from the manifest,
 * on a phone's state: Bluetooth on, MainActivity as React's current activity, and the system
 * running the services the app starts. It creates the native modules of MainApplication's packages
 * on one context and runs the calls of the file named by -Dcalls, one a line:
 * {@code Module.method <JSON arguments…>}. It prints each promise's value or rejection and every
 * event the modules emit, waiting -Dwait milliseconds (2000 unless given) for a promise, after a
 * call without one, and at the end. -Ddevice names a device type (or MyBottle) whose test
 * stand-in comes up first, as its tests bring it up, and advertises when the app scans.
 * <pre>mvn test -Dtest=StartExample -Dcalls=calls.txt [-Ddevice=ZeRound3]</pre>
 */
@RunWith(StartExample.Runner.class)
public class StartExample {
    private static final Gson GSON = new Gson();
    private static final String DEVICE = System.getProperty("device", "");
    /** The GATT watches' types, each with a name its scan filter lets through. */
    private static final Map<String, String> WATCHES = Map.of("ZeSport", "ZeSport#02", "ZeRound3", "ZeRound3#02",
            "ZeRound3Lite", "ZR3Lite#02", "ZeRound4Lite", "ZR4Lite#02", "ZeNeo", "ZeNeo#02", "ZeNeoPlus", "ZeNeo+#02");

    /** What the device does after JavaScript's call "Module.method". */
    private final Map<String, Step> reactions = new HashMap<>();

    private interface Step {
        void run() throws Exception;
    }

    /** Robolectric's runner, with the GATT watches' stand-in among the shadows when -Ddevice names one. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected Class<?>[] getExtraShadows(FrameworkMethod method) {
            List<Class<?>> shadows = new ArrayList<>(Arrays.asList(super.getExtraShadows(method)));
            if (WATCHES.containsKey(DEVICE)) {
                shadows.add(FakeWatch.ShadowGatt.class);
            }
            return shadows.toArray(new Class<?>[0]);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bringUp(app);
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        JsHost js = new JsHost(app).add((List<ReactPackage>) getPackages.invoke(app.getReactNativeHost()));
        // ReactActivity's onCreate cannot run here: it builds React's instance manager, which loads
        // the JavaScript engine's native library. The activity is built without it and made the
        // context's current activity, as React does when the activity resumes.
        js.onHostResume(Robolectric.buildActivity(MainActivity.class).get());
        long wait = Long.getLong("wait", 2000);
        int shown = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] head = line.split("\\s+", 2);
            int dot = head[0].lastIndexOf('.');
            List<Object> args = new ArrayList<>();
            if (head.length > 1) {
                JsonReader reader = new JsonReader(new StringReader(head[1]));
                reader.setLenient(true);
                while (reader.peek() != JsonToken.END_DOCUMENT) {
                    args.add(GSON.fromJson(reader, Object.class));
                }
            }
            System.out.println("> " + line);
            try {
                JsHost.Settled settled = js.call(head[0].substring(0, dot), head[0].substring(dot + 1), args.toArray());
                if (reactions.containsKey(head[0])) {
                    reactions.get(head[0]).run();
                }
                if (settled.promised) {
                    JsHost.await(settled, wait);
                } else {
                    JsHost.idle(wait); // it answers nothing: the phone runs on, as JavaScript waits for events
                }
                System.out.println("  " + settled);
            } catch (Exception e) {
                System.out.println("  error " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            shown = printEvents(js, shown);
        }
        JsHost.idle(wait);
        printEvents(js, shown);
    }

    /** Brings up the stand-in of the device -Ddevice names; otherwise the system's part alone. */
    private void bringUp(Application app) throws Exception {
        String watch = WATCHES.get(DEVICE);
        if (DEVICE.equals("MyBottle")) {
            new BottleStandIn(app, "C4:7F:51:00:00:01", "MyBottle");
            return; // it plays the system's part too
        }
        BottleStandIn.runServices(app);
        if (watch != null) {
            new FakeWatch();
            reactions.put("WearableModule.scan", () -> WatchSession.advertise(watch, "AA:BB:CC:DD:EE:02"));
        } else if (DEVICE.equals("ZeTrack") || DEVICE.equals("ZeTrackPlus")) {
            ZeTrackBand band = DEVICE.equals("ZeTrack") ? ZeTrackHost.bringUp(app, "ZeTrack_0001", "C4:7F:51:00:00:01")
                    : ZeTrackHost.bringUp(app, "ZeTrack+_0002", "C4:7F:51:00:00:02");
            reactions.put("WearableModule.scan", () -> ZeTrackHost.advertise(band.device));
        } else if (DEVICE.equals("ZeBuds")) {
            FakeZeBuds buds = new FakeZeBuds();
            reactions.put("WearableModule.scan", () -> buds.found(app));
            reactions.put("WearableModule.connect", () -> {
                buds.pairAndConnect(app);
                JsHost.idle(100);
                buds.answerSpp();
            });
        } else if (DEVICE.equals("ZeTime") || DEVICE.equals("ZeFit4") || DEVICE.equals("ZeFit4Hr")) {
            // The watch is the SDK stand-in; here it only advertises.
            reactions.put("WearableModule.scan", () -> WatchSession.advertise(DEVICE + "#A1B2C", "00:11:22:33:44:55"));
        } else if (!DEVICE.isEmpty()) {
            throw new IllegalArgumentException("-Ddevice: one of " + WATCHES.keySet() + ", ZeTrack, ZeTrackPlus, ZeBuds, MyBottle, ZeTime, ZeFit4, ZeFit4Hr");
        }
    }

    private static int printEvents(JsHost js, int shown) {
        for (; shown < js.events.size(); shown++) {
            Object[] event = js.events.get(shown);
            System.out.println("  event " + event[0] + " " + JsHost.json(event[1]));
        }
        return shown;
    }
}
