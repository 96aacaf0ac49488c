/*
 * Fills the ZeTrack band with step, heart-rate and sleep data before connecting, so the sync at
 * connect stores them. It then reads them back through the history modules and checks today's
 * real-time step total. Times are compared by local hour, so the checks do not depend on the date
 * the test runs.
 */
package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** History synced from the band into Room and read back through the modules, and today's steps. */
@RunWith(RobolectricTestRunner.class)
public class ZeTrackHistoryTest {
    private ZeTrackHost host;

    @Before
    public void setUp() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01");
        // For steps, the slot index matches the hour: the 700 in slot 9 is later expected at hour
        // 9.
        host.band.steps[9] = 700;
        host.band.steps[10] = 300;
        host.band.heart[96] = 72;
        host.band.heart[97] = 75;
        host.band.sleep.add(new int[]{23, 10, 1});
        host.band.sleep.add(new int[]{23, 30, 2});
        // Each sleep entry starts with the hour, which the asserts below compare: 23 for the first
        // and 6 for the last.
        host.band.sleep.add(new int[]{1, 0, 3});
        host.band.sleep.add(new int[]{6, 30, 5});
        host.connect("ZeTrack");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Turns the entry's date, read as a double of epoch milliseconds, into the local hour of day.
     */
    private static int hourOf(ReadableMap entry) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) entry.getDouble("date"));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void stepHeartRateAndSleepHistoryAreStoredAndRead() throws Exception {
        ReadableArray steps = (ReadableArray) host.value("StepHistoryProtocolModule", "getHistory");
        int total = 0;
        for (int i = 0; i < steps.size(); i++) {
            total += steps.getMap(i).getInt("step");
            if (steps.getMap(i).getInt("step") == 700) assertEquals(9, hourOf(steps.getMap(i)));
        }
        // 700 + 300 = 1000; every step entry is summed, so any empty slots add nothing.
        assertEquals(1000, total);

        ReadableArray heart = (ReadableArray) host.value("HeartRateHistoryProtocolModule", "getHistory");
        assertEquals(2, heart.size());
        assertEquals(72, heart.getMap(0).getInt("heartRate"));
        // Heart-rate slot 96 comes back stamped at hour 8.
        assertEquals(8, hourOf(heart.getMap(0)));

        ReadableArray sleep = (ReadableArray) host.value("SleepHistoryProtocolModule", "getHistory");
        // All four sleep entries are kept, the first as START and the last as END.
        assertEquals(4, sleep.size());
        assertEquals(ISleepHistoryProtocol.SleepState.START.ordinal(), sleep.getMap(0).getInt("state"));
        assertEquals(23, hourOf(sleep.getMap(0)));
        assertEquals(ISleepHistoryProtocol.SleepState.END.ordinal(), sleep.getMap(3).getInt("state"));
        assertEquals(6, hourOf(sleep.getMap(3)));
    }

    @Test
    public void realStepsAreTodaysTotals() throws Exception {
        ReadableMap real = (ReadableMap) host.value("RealStepProtocolModule", "getRealStep");
        assertEquals(1000, real.getInt("step"));
        // The module reports a distance of 697 for the 1000 steps.
        assertEquals(697, real.getInt("distance"));
    }
}
