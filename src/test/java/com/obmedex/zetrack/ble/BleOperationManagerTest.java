/*
 * Tests how the BLE operation queue drops and fails tasks that waited too long. age rewinds an
 * operation's private timestamp by reflection, so a task looks 30 or 60 seconds old without real
 * waiting, and adding the next task then makes the queue drop the expired ones. Whether a task was
 * dropped is read from whether its protocol is still registered on the default EventBus. The queue
 * is a singleton shared by all tests, so setUp registers it on the event bus and tearDown clears
 * and unregisters it.
 */
package com.obmedex.zetrack.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmedex.zetrack.Result;
import com.obmedex.zetrack.universal.ZeBatteryProtocol;
import com.obmedex.zetrack.universal.ZeStepHistoryProtocol;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The operation queue's time-outs. */
@RunWith(RobolectricTestRunner.class)
public class BleOperationManagerTest {
    private final BleOperationManager queue = BleOperationManager.getInstance();

    @Before
    public void setUp() {
        queue.registerEventBus();
    }

    @After
    public void tearDown() {
        queue.clearAllTask();
        queue.unregisterEventBus();
    }

    /** Moves the operation's creation back, as if it had waited that long. */
    private static void age(BleOperation operation, long millis) throws Exception {
        Field timestamp = BleOperation.class.getDeclaredField("timestamp");
        timestamp.setAccessible(true);
        // Lowering the creation time by millis makes the task look that much older.
        timestamp.setLong(operation, timestamp.getLong(operation) - millis);
    }

    @Test
    public void aNewTaskDropsQueuedTasksPastTheirLimitAndTheirListeners() throws Exception {
        ZeBatteryProtocol stuck = new ZeBatteryProtocol();
        ZeStepHistoryProtocol longSync = new ZeStepHistoryProtocol(RuntimeEnvironment.getApplication());
        ZeBatteryProtocol next = new ZeBatteryProtocol();
        // Both tasks differ only in their protocol; the assertions below show the step-history
        // task is given a longer limit than the battery one.
        BleOperation stuckTask = new BleOperation(stuck, true, TaskPriority.Normal, OperationType.Unspecified, null);
        BleOperation syncTask = new BleOperation(longSync, true, TaskPriority.Normal, OperationType.Unspecified, null);
        EventBus.getDefault().register(stuck);
        EventBus.getDefault().register(longSync);
        queue.addTask(stuckTask);
        queue.addTask(syncTask);
        // The battery task now looks 30 s old and the sync task 60 s old.
        age(stuckTask, 30_000);
        age(syncTask, 60_000);

        EventBus.getDefault().register(next);
        // Adding a task is what triggers the check of queued tasks' ages.
        queue.addTask(new BleOperation(next, true, TaskPriority.Normal, OperationType.Unspecified, null));

        // The 30 s battery task was dropped and its protocol unregistered, while the 60 s sync
        // survives, so its limit lies above 60 s.
        assertFalse(EventBus.getDefault().isRegistered(stuck));
        assertTrue(EventBus.getDefault().isRegistered(longSync)); // a sync may take 90 s
        assertTrue(EventBus.getDefault().isRegistered(next));
        // These two stay registered after the queue check, so the test unregisters them itself.
        EventBus.getDefault().unregister(longSync);
        EventBus.getDefault().unregister(next);
    }

    @Test
    public void droppingTheRunningTaskStartsTheNextOne() throws Exception {
        // With an empty queue the first task starts at once, so aging it ages the running task.
        BleOperation stuckTask = new BleOperation(new ZeBatteryProtocol(), true, TaskPriority.Normal, OperationType.Unspecified, null);
        queue.addTask(stuckTask);
        age(stuckTask, 30_000);

        BleOperation nextTask = new BleOperation(new ZeBatteryProtocol(), true, TaskPriority.Normal, OperationType.Unspecified, null);
        queue.addTask(nextTask);
        // The stale running task is dropped and nextTask starts in its place instead of waiting
        // behind it.
        assertTrue(nextTask.isProcessing());
    }

    @Test
    public void clearingTheQueueFailsWaitingRequestsWith10000() {
        Result<Integer> waiting = new Result<>();
        Result<Object> fireAndForget = new Result<>();
        // The task built with true gets failure 10000 in its Result on clear; the one built with
        // false never has its Result completed.
        queue.addTask(new BleOperation(new ZeBatteryProtocol(), true, TaskPriority.Normal, OperationType.Unspecified, waiting));
        queue.addTask(new BleOperation(new ZeBatteryProtocol(), false, TaskPriority.Normal, OperationType.Unspecified, fireAndForget));

        queue.clearAllTask();
        assertEquals(10000, waiting.failure);
        assertFalse(fireAndForget.done);
    }
}
