/*
 * Tests BleSyncQueue's ordering and failure handling on a Robolectric GATT with one service and
 * one characteristic. action builds a BleSyncAction whose doExec only logs its name and returns
 * true, so the action starts but is never answered, and its failure callback logs "fail" plus the
 * name. The shared log records the order in which actions ran and failed. Each test enables its
 * queue before appending actions.
 */
package com.ralledex.ble.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleSyncQueueTest {

    private static final String SERVICE = "0000BBA0-0000-1000-8000-00805F9B34FB";
    private static final String CHAR = "0000FB00-0000-1000-8000-00805F9B34FB";
    private final List<String> log = new ArrayList<>();

    private BluetoothGatt gatt() {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01"));
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), 0);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(CHAR), 0x0A, 0x11));
        shadowOf(gatt).addDiscoverableService(service);
        // Discovery lets the shadow expose the service so actions can find SERVICE and CHAR on
        // this gatt.
        gatt.discoverServices();
        return gatt;
    }

    private BleSyncAction action(BluetoothGatt gatt, String name) {
        // Never answered, so the queue moves on only when the test calls doNextAction or the
        // timeout fires.
        return new BleSyncAction(gatt, SERVICE, CHAR, a -> log.add("fail " + name)) {
            @Override
            protected boolean doExec(BluetoothGattCharacteristic characteristic) {
                log.add(name);
                return true;
            }
        };
    }

    @Test
    public void runsOneAtATimeHighestPriorityFirst() {
        BluetoothGatt gatt = gatt();
        BleSyncQueue queue = new BleSyncQueue();
        queue.enable();
        // The first action runs as it is appended; the rest wait.
        queue.appendAction(action(gatt, "first"));
        queue.appendAction(action(gatt, "low"), BleSyncQueue.QueuePriority.Low);
        queue.appendAction(action(gatt, "normal"));
        queue.appendAction(action(gatt, "high"), BleSyncQueue.QueuePriority.High);
        assertEquals(List.of("first"), log);
        // Each doNextAction starts one waiting action, highest priority first, with actions
        // appended without a priority ranking between High and Low.
        queue.doNextAction();
        queue.doNextAction();
        queue.doNextAction();
        assertEquals(List.of("first", "high", "normal", "low"), log);
    }

    @Test
    public void anUnansweredActionFailsAfterTenSecondsAndTheNextRuns() {
        BluetoothGatt gatt = gatt();
        BleSyncQueue queue = new BleSyncQueue();
        queue.enable();
        queue.appendAction(action(gatt, "a"));
        queue.appendAction(action(gatt, "b"));
        // At 9900 ms only a has run; by 10100 ms its 10 s timeout has run its failure callback and
        // b has started.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(9900));
        assertEquals(List.of("a"), log);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
        assertEquals(List.of("a", "fail a", "b"), log);
    }

    @Test
    public void anActionOnACharacteristicTheDeviceLacksFailsAtOnceAndTheNextRuns() {
        BluetoothGatt gatt = gatt();
        BleSyncQueue queue = new BleSyncQueue();
        queue.enable();
        // FFFF is not on the gatt, so the read fails while being appended and next runs at once,
        // with no idling needed.
        queue.appendAction(new BleReadAction(gatt, SERVICE, "0000FFFF-0000-1000-8000-00805F9B34FB", a -> log.add("fail missing")));
        queue.appendAction(action(gatt, "next"));
        assertEquals(List.of("fail missing", "next"), log);
    }
}
