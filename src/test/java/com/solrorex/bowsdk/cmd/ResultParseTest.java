/*
 * Checks the bottle's command frames and their replies, and the station's replies and UDP
 * receiver, under Robolectric. Frames are built by CMDHelper, queued with a callback in the
 * DataTaskUtil singleton, and answered when ResultParse.parse is fed the reply bytes. The
 * singleton and CMDHelper.cmdId are static and shared, so setUp empties the queue before each
 * test. The station test drives the main looper by hand, since its sends only appear as broadcast
 * intents after the looper runs.
 */
package com.solrorex.bowsdk.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.solrorex.bowsdk.BowSdk;
import com.solrorex.bowsdk.common_listner.BooleanResultCallback;
import com.solrorex.bowsdk.common_listner.EmptyResultCallback;
import com.solrorex.bowsdk.common_listner.IntResultCallback;
import com.solrorex.bowsdk.common_listner.StringResultCallback;
import com.solrorex.bowsdk.util.BowUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bottle's frames: the builder, and ResultParse's reassembly and acknowledgements; the station's
 * replies and UDP receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultParseTest {
    /**
     * Collects what IntResultCallback delivers; JUnit makes a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<Integer> ints = new ArrayList<>();
    /**
     * A one-element array, so the lambda can count calls without assigning a captured local.
     */
    private final int[] acks = new int[1];

    @Before
    public void setUp() {
        // Drops callbacks left queued by an earlier test, which could otherwise be answered by
        // this test's reply.
        DataTaskUtil.getInstance().clearAllMap();
    }

    /**
     * Narrows each int to a byte, so values above 0x7f wrap: 0xF5 becomes -11, as a frame read off
     * the wire would hold it.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void framesCarryHeaderLengthRollingIdTypeAndCommand() {
        // Starting the static id at 0xfe shows it in the first frame and its wrap in the second.
        // Expected frame: header F5 A5, length 8 (the whole frame), id 0xfe, 2 for a write,
        // command 0x0E, then 2500 big-endian as 0x09 0xC4 (9 * 256 + 196).
        CMDHelper.cmdId = 0xfe;
        assertArrayEquals(bytes(0xF5, 0xA5, 8, 0xfe, 2, 0x0E, 0x09, 0xC4), CMDHelper.WriteDataBytes(0x0E, CMDHelper.intToByte2High(2500)));
        // after 0xfe the id starts again at 1; a read without payload carries the byte 1
        assertArrayEquals(bytes(0xF5, 0xA5, 7, 1, 1, 0x02, 1), CMDHelper.ReadDataBytes(0x02, null));
    }

    @Test
    public void replySplitAcrossNotificationsIsAnsweredOnceWhole() {
        // The length byte 11 counts the whole reply, 5 bytes now and 6 later. Its payload 0x00
        // 0x00 0x05 0x14 is 0x0514 = 1300.
        DataTaskUtil.getInstance().addDataTask(CMDHelper.ReadDataBytes(0x12, null), (IntResultCallback) ints::add);
        ResultParse.parse(bytes(0xF5, 0xA5, 0, 11, 0x12));
        assertEquals(0, ints.size());
        ResultParse.parse(bytes(0, 0, 0x05, 0x14, 0x0D, 0x0A));
        assertEquals(List.of(1300), ints);
        // Once answered, the task leaves the queue.
        assertNull(DataTaskUtil.getInstance().getBaseCallback(IntResultCallback.class));
    }

    @Test
    public void acknowledgementStatusAnswersOrKeepsTheCommand() {
        DataTaskUtil.getInstance().addDataTask(CMDHelper.WriteDataBytes(0x34, CMDHelper.intToBytes(2)), (EmptyResultCallback) () -> acks[0]++);
        // Status 1 in the third byte leaves the callback waiting. Status 0 in the same place calls
        // it once and removes it.
        ResultParse.parse(bytes(0xF5, 0xA5, 1, 0x34, 0, 0x0D, 0x0A));
        assertEquals(0, acks[0]);
        assertNotNull(DataTaskUtil.getInstance().getBaseCallback(EmptyResultCallback.class));
        ResultParse.parse(bytes(0xF5, 0xA5, 0, 0x34, 0, 0x0D, 0x0A));
        assertEquals(1, acks[0]);
        assertNull(DataTaskUtil.getInstance().getBaseCallback(EmptyResultCallback.class));
    }

    @Test
    public void calibrationTiltedBelowItsOffsetFails() {
        List<Boolean> results = new ArrayList<>();
        DataTaskUtil.getInstance().addDataTask(CMDHelper.ReadDataBytes(0x0A, null), (BooleanResultCallback) results::add);
        // The length byte 17 equals the frame's size.
        ResultParse.parse(bytes(0xF5, 0xA5, 0, 17, 0x0A, 0, 0, 0, 0, 0, 100, 126, 63, 0, 180, 0x0D, 0x0A));
        assertEquals(List.of(false), results);
    }

    @Test
    public void stationVersionReplyOfFiveBytesSendsTheCommandAgain() {
        // Station commands are checked as broadcast intents of this application, so the SDK's
        // context is set to it first.
        BowSdk.getInstance().bowContext = RuntimeEnvironment.getApplication();
        List<String> versions = new ArrayList<>();
        MyStationTaskUtil.getInstance().addDataTask(MyStationCmdHelper.INSTANCE.writeDataBytes(1, (byte) 2, bytes(0)), (StringResultCallback) versions::add);
        // Runs the main-looper work posted within 200 ms, so the send has been broadcast before it
        // is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        // the station answers the version read with five bytes, not six: the read goes out again
        byte[] reply = bytes(0x55, 0xAA, 0, 14, 1, 2, 0, 0, 1, 5, 0, 0, 3, 0);
        // The last byte is set to the checksum of the first 13, so the reply's sum agrees with its
        // content.
        reply[13] = BowUtils.checkSum(Arrays.copyOf(reply, 13));
        MyStationResultParse.INSTANCE.parse(reply);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertEquals(0, versions.size());
    }

    @Test
    public void udpReceivingStopsAndReleasesItsLock() throws Exception {
        WifiManager.MulticastLock lock = ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).createMulticastLock("udp");
        UdpSocketUtil.INSTANCE.startSocketThread(lock);
        // The receiver thread is held only in a private static field, read by reflection with a
        // null receiver.
        Field field = UdpSocketUtil.class.getDeclaredField("clientThread");
        field.setAccessible(true);
        Thread receiver = (Thread) field.get(null);
        Throwable[] crash = new Throwable[1];
        // An exception on another thread would not fail the test by itself. The handler records it
        // for the check at the end.
        receiver.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        assertTrue(lock.isHeld());
        // closing the socket ends the blocked receive, which must not release the lock again
        UdpSocketUtil.INSTANCE.stopUDPSocket();
        // The 2 s timeout makes a receiver that never ends fail the next assertion instead of
        // hanging the run.
        receiver.join(2000);
        assertFalse(receiver.isAlive());
        assertFalse(lock.isHeld());
        assertNull(crash[0]);
    }
}
