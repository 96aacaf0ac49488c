/*
 * Connects OtaManager to the FakeZeBuds socket and follows the outcome only through EventBus
 * events, which the subscribers append to a list. setUp clears the process singletons first,
 * because that nulls the default EventBus that both this test and the manager then register on.
 * The buds are marked bonded in advance, since these tests do not pair. tearDown drops the link so
 * the manager's reader thread has finished before the next test starts.
 */
package com.obmedex.watch.zebuds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralledex.wearable.earphone.ErrorType;
import com.ralledex.wearable.earphone.events.OtaErrorEvent;
import com.ralledex.wearable.earphone.events.SocketCreationFailEvent;
import com.ralledex.wearable.earphone.events.SppConnectionEstablishedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The SPP side of the firmware update against the earbuds stand-in: the error paths of
 * OtaManager's command chain (the whole update runs in OtaScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class OtaManagerTest {
    /**
     * Subscribers run on whichever thread posts the event while the test polls from its own
     * thread, which is why the list is copy-on-write.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Context context;
    private FakeZeBuds buds;
    private OtaManager ota;

    @Subscribe
    public void on(OtaErrorEvent event) {
        // Only the error type is kept, so tests can look for ErrorType constants directly.
        events.add(event.getErrorType());
    }

    @Subscribe
    public void on(SppConnectionEstablishedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(SocketCreationFailEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws IOException {
        FakeZeBuds.resetProcess();
        context = RuntimeEnvironment.getApplication();
        buds = new FakeZeBuds();
        shadowOf(buds.device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        EventBus.getDefault().register(this);
        ota = OtaManager.getInstance();
        ota.registerEventBus();
    }

    @After
    public void tearDown() throws InterruptedException {
        buds.stop();
    }

    /** The firmware file: seven images at fixed places in a file of 1040416 bytes. */
    private static File firmware(Context context, String name, long seed) throws IOException {
        byte[] data = new byte[1040416];
        // A fixed seed makes the file identical on every run.
        new Random(seed).nextBytes(data);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void refusedOtaModeAndLowBatteryStopWithTheirErrors() throws Exception {
        File file = firmware(context, "ZeBuds_L.bin", 2);
        buds.answerSpp();
        ota.connectToSpp(buds.device);
        // Set after connecting, so only the request to enter OTA mode (0x30 with 00) gets the
        // refusal reply.
        buds.acceptOtaMode = false;
        ota.analyseLeftImageData(context, file.getAbsolutePath());
        // waitFor idles the main looper while the command chain runs against the fake.
        assertTrue(FakeZeBuds.waitFor(() -> events.contains(ErrorType.FW_RESPONSE_ERROR), 10000));

        // acceptOtaMode stays false from the first half, so the next assert only requires
        // LOW_BATTERY to be among the events, not to be the first error.
        buds.batteryMillivolts = 3500;
        ota.analyseLeftImageData(context, file.getAbsolutePath());
        assertTrue(FakeZeBuds.waitFor(() -> events.contains(ErrorType.LOW_BATTERY), 10000));
        // images only grows on command 0x39, so neither attempt got as far as finishing an image.
        assertTrue(buds.images.isEmpty());
    }

    @Test
    public void failedConnectIsReportedAsSuch() throws Exception {
        android.bluetooth.BluetoothSocket socket = buds.device.createRfcommSocketToServiceRecord(
                java.util.UUID.fromString(Constants.DEFAULT_UUID));
        // the buds are out of reach: the socket cannot connect
        socket.close();
        ota.connectToSpp(buds.device);
        // The assert follows the call with no waiting, so the failure is posted before
        // connectToSpp returns, and no SppConnectionEstablishedEvent is posted alongside it.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof SocketCreationFailEvent);
        assertTrue(!ota.isZeBudsConnected());
    }
}
