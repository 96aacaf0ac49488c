package com.obmedex.app.universal.activites;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactBridge;
import com.google.common.collect.ImmutableMap;
import com.obmedex.app.universal.JsHost;
import com.obmedex.app.universal.MainActivity;
import com.obmedex.app.universal.MainApplication;
import com.obmedex.app.universal.R;
import com.obmedex.watch.zebuds.FakeZeBuds;
import com.ralledex.wearable.bridge.WearableModule;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The earbuds' firmware update as JavaScript starts it (WearableModule.navigateToNativeOtaPage):
 * the screens from start to done with the archive downloaded from this machine and both buds of
 * the stand-in updated, a failure's dialog and screen, and a failed download's screen. With
 * -Dlooks=DIR each screen is drawn into DIR as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MainApplication.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = OtaScreensTest.ShadowReactBridge.class)
public class OtaScreensTest {
    /**
     * Two 1040416-byte images from seeds 1 and 2, so the two buds' data differ yet stay the same
     * on every run; the length equals the end of the last slot checked below.
     */
    private final byte[] left = firmware(1);
    private final byte[] right = firmware(2);
    /** Functions of JavaScript that the app calls, as "module.method". */
    private final List<String> jsCalls = new CopyOnWriteArrayList<>();
    private Context context;
    private FakeZeBuds buds;
    /**
     * Bound to port 0 on the loopback address, so the system picks a free port, which open() reads
     * back into the download URL.
     */
    private HttpServer server;
    private JsHost js;

    /** The host's part: React's native bridge library does not load on a plain JVM. */
    @Implements(ReactBridge.class)
    public static class ShadowReactBridge {
        /**
         * With an empty body, a call to staticInit returns at once instead of loading the native
         * library.
         */
        @Implementation
        public static void staticInit() {
        }
    }

    @Before
    public void setUp() throws Exception {
        FakeZeBuds.resetProcess();
        context = RuntimeEnvironment.getApplication();
        // The outer zip holds one entry, firmware/ZeBuds_FW.zip, whose content is itself a zip
        // holding ZeBuds_L.bin and ZeBuds_R.bin.
        byte[] archive = zip("firmware/ZeBuds_FW.zip", zip("ZeBuds_L.bin", left, "ZeBuds_R.bin", right));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/zebuds_fw.zip", exchange -> {
            // The length sent in the headers is the archive's exact size, so the body written next
            // completes the response.
            exchange.sendResponseHeaders(200, archive.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(archive);
            }
        });
        server.start();

        // JavaScript's side: the modules, and the React instance the app's host hands JS calls to
        js = new JsHost(context) {
            // Every method of the proxy returns null; only callFunction leaves a trace, its first
            // two arguments joined as "module.method", for example
            // JavaScriptVisibleToJava.disconnectZeBuds.
            @Override
            public CatalystInstance getCatalystInstance() {
                return (CatalystInstance) Proxy.newProxyInstance(CatalystInstance.class.getClassLoader(),
                        new Class[]{CatalystInstance.class}, (proxy, method, args) -> {
                            if (method.getName().equals("callFunction")) {
                                jsCalls.add(args[0] + "." + args[1]);
                            }
                            return null;
                        });
            }
        };
        // add initializes the module and registers it under getName(), which is how the calls
        // below find it as "WearableModule".
        js.add(new WearableModule(js));
        // allocateInstance leaves every field null, so the lock gets an object and the current
        // context becomes this JsHost, letting the host's JavaScript calls reach the proxy above.
        ReactInstanceManager instance = allocate(ReactInstanceManager.class);
        ReflectionHelpers.setField(instance, "mReactContextLock", new Object());
        ReflectionHelpers.setField(instance, "mCurrentReactContext", js);
        ReflectionHelpers.setField(((MainApplication) context).getReactNativeHost(), "mReactInstanceManager", instance);

        buds = new FakeZeBuds();
        JsHost.await(js.call("WearableModule", "init", "ZeBuds"), 2000);
        js.call("WearableModule", "connect", ImmutableMap.of("name", "ZeBuds#EEFF", "mac", FakeZeBuds.MAC));
        buds.pairAndConnect(context);
        buds.answerSpp();
    }

    @After
    public void tearDown() throws Exception {
        buds.stop();
        server.stop(0);
    }

    @Test
    public void updatesBothBudsFromStartToDone() throws Exception {
        OtaFirmwareStartActivity screen = open();
        look(screen, "start");
        screen.findViewById(R.id.done_btn).performClick();
        // Runs the work the click posted on the main thread, so the download page is in place
        // before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        look(screen, "download");

        assertTrue(FakeZeBuds.waitFor(() -> page(screen) instanceof FragmentLeft && progress(screen) > 100, 20000));
        look(screen, "left");
        // Six images per bud, so six means the left bud is finished.
        assertTrue(FakeZeBuds.waitFor(() -> buds.images.size() == 6, 60000));
        // the right page follows six seconds after the left bud is done
        FakeZeBuds.waitFor(() -> false, 500);
        // After half a second of real time for the background threads, the main looper's clock
        // moves six seconds, running what was posted with that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(FakeZeBuds.waitFor(() -> page(screen) instanceof FragmentRight && progress(screen) > 100, 20000));
        look(screen, "right");

        // after the right bud the earbuds reboot and the link drops
        assertTrue(FakeZeBuds.waitFor(() -> page(screen) instanceof FragmentCompleted, 60000));
        look(screen, "done");
        // Up to here the app has called JavaScript exactly once.
        assertEquals(List.of("JavaScriptVisibleToJava.disconnectZeBuds"), jsCalls);
        // the left bud got the left file's images, cut at their places, then the right bud the
        // right file's
        int[][] slots = {{8224, 270368}, {270368, 442400}, {442400, 507936}, {507936, 765984},
                {1028128, 1032224}, {1032224, 1040416}};
        // Twelve images: six for each bud.
        assertEquals(12, buds.images.size());
        for (int i = 0; i < 12; i++) {
            // i % 6 picks the slot; for example i = 7 is the right file's second slot, bytes
            // 270368 to 442400. Bytes outside the slots, such as the first 8224, are expected not
            // to be sent.
            int from = slots[i % 6][0];
            int to = slots[i % 6][1];
            assertArrayEquals(Arrays.copyOfRange(i < 6 ? left : right, from, to), buds.images.get(i));
        }
        screen.findViewById(R.id.done_btn).performClick();
        // Pressing done on the last screen adds a second JavaScript call after the disconnect.
        assertEquals("JavaScriptVisibleToJava.launchDeviceSearch", jsCalls.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailureShowsItsDialogThenTheFailScreen() throws Exception {
        // The buds refuse to enter OTA mode, so the update fails and shows its dialog.
        buds.acceptOtaMode = false;
        OtaFirmwareStartActivity screen = open();
        screen.findViewById(R.id.done_btn).performClick();
        assertTrue(FakeZeBuds.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        look(dialog.getWindow().getDecorView(), "error");
        // The positive button leads to the fail screen; idling the main looper runs that step
        // before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent failIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtaFirmwareUpdateFailActivity.class.getName(), failIntent.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The fail screen is built from the intent the start screen sent and set up so it can be
        // drawn.
        look(Robolectric.buildActivity(OtaFirmwareUpdateFailActivity.class, failIntent).setup().get(), "fail");
    }

    @Test
    public void aFailedDownloadShowsTheFailScreen() throws Exception {
        // the archive is not there: 404
        server.removeContext("/zebuds_fw.zip");
        OtaFirmwareStartActivity screen = open();
        screen.findViewById(R.id.done_btn).performClick();
        assertTrue(FakeZeBuds.waitFor(screen::isFinishing, 20000));
        Intent failIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtaFirmwareUpdateFailActivity.class.getName(), failIntent.getComponent().getClassName());
    }

    @Test
    public void anArchiveThatCannotBeUnzippedShowsTheFailScreen() throws Exception {
        // Runs twice: once with the first half of a valid archive, once with an HTML body; each
        // time the context is replaced and a fresh start screen is opened.
        byte[] archive = zip("firmware/ZeBuds_FW.zip", zip("ZeBuds_L.bin", left, "ZeBuds_R.bin", right));
        // an archive cut short, then a body that is not a zip
        for (byte[] body : new byte[][]{Arrays.copyOf(archive, archive.length / 2), "<html></html>".getBytes()}) {
            server.removeContext("/zebuds_fw.zip");
            server.createContext("/zebuds_fw.zip", exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            OtaFirmwareStartActivity screen = open();
            screen.findViewById(R.id.done_btn).performClick();
            assertTrue(FakeZeBuds.waitFor(screen::isFinishing, 20000));
            Intent failIntent = shadowOf(screen).getNextStartedActivity();
            assertEquals(OtaFirmwareUpdateFailActivity.class.getName(), failIntent.getComponent().getClassName());
        }
    }

    /** Opens the screens as MainActivity does when JavaScript asks (its JavaScript does not load here). */
    private OtaFirmwareStartActivity open() throws Exception {
        // MainActivity is built without running its lifecycle and registered on EventBus by hand,
        // so it receives the events the navigation call leads to.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        EventBus.getDefault().register(main);
        js.call("WearableModule", "navigateToNativeOtaPage", "http://127.0.0.1:" + server.getAddress().getPort() + "/zebuds_fw.zip");
        // The intent MainActivity started, read from its shadow, opens the start screen with the
        // URL it carries.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OtaFirmwareStartActivity.class, intent).setup().get();
    }

    private static Fragment page(OtaFirmwareStartActivity screen) {
        // The page the screen currently shows in its frame layout, or null when none is attached.
        return screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static int progress(OtaFirmwareStartActivity screen) {
        ProgressBar bar = screen.findViewById(R.id.progressBar);
        // A missing bar counts as zero, so the polling waits keep trying instead of failing.
        return bar == null ? 0 : bar.getProgress();
    }

    private static byte[] firmware(long seed) {
        byte[] data = new byte[1040416];
        new Random(seed).nextBytes(data);
        return data;
    }

    private static byte[] zip(Object... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Arguments come as name/content pairs; entry i gets namesAndContents[i + 1] as its
            // bytes.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) namesAndContents[i]));
                out.write((byte[]) namesAndContents[i + 1]);
            }
        }
        return bytes.toByteArray();
    }

    /** An instance made without its constructor, whose setup needs the JavaScript engine. */
    @SuppressWarnings("unchecked")
    private static <T> T allocate(Class<T> type) throws Exception {
        // sun.misc.Unsafe is reached by reflection through its theUnsafe field, whose
        // allocateInstance makes an object without running any constructor.
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }

    private static void look(Activity activity, String name) throws Exception {
        look(activity.getWindow().getDecorView(), name);
    }

    private static void look(View root, String name) throws Exception {
        // Without -Dlooks nothing is drawn, and the tests run the same.
        String dir = System.getProperty("looks");
        if (dir == null) {
            return;
        }
        // Idles first so pending layout runs; the bitmap takes the view's laid-out size, and a
        // zero width or height makes createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
