package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** History synced from the band into Room and read back, and today's steps. */
@RunWith(RobolectricTestRunner.class)
public class ZeTrackHistoryTest {
    private ZeTrackHost host;

    @Before
    public void setUp() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01");
        host.band.steps[9] = 700;
        host.band.steps[10] = 300;
        host.band.heart[96] = 72;
        host.band.heart[97] = 75;
        host.band.sleep.add(new int[]{23, 10, 1});
        host.band.sleep.add(new int[]{23, 30, 2});
        host.band.sleep.add(new int[]{1, 0, 3});
        host.band.sleep.add(new int[]{6, 30, 5});
        host.connect(ZeTrackWearableManager.Watch.ZETRACK);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static int hourOf(java.util.Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void stepHeartRateAndSleepHistoryAreStoredAndRead() throws Exception {
        Result<List<IStepHistoryProtocol.StepData>> steps = new Result<>();
        host.manager.getProtocol(IStepHistoryProtocol.class).getStepHistory(steps);
        assertTrue(steps.await(5000).done);
        int total = 0;
        for (IStepHistoryProtocol.StepData data : steps.value) {
            total += data.step;
            if (data.step == 700) assertEquals(9, hourOf(data.date));
        }
        assertEquals(1000, total);

        Result<List<IHeartRateHistoryProtocol.HeartRateData>> heart = new Result<>();
        host.manager.getProtocol(IHeartRateHistoryProtocol.class).getHeartRateHistory(heart);
        assertEquals(2, heart.await(5000).value.size());
        assertEquals(72, heart.value.get(0).heartRate);
        assertEquals(8, hourOf(heart.value.get(0).date));

        Result<List<ISleepHistoryProtocol.SleepData>> sleep = new Result<>();
        host.manager.getProtocol(ISleepHistoryProtocol.class).getSleepHistory(sleep);
        assertEquals(4, sleep.await(5000).value.size());
        assertEquals(ISleepHistoryProtocol.SleepState.START, sleep.value.get(0).state);
        assertEquals(23, hourOf(sleep.value.get(0).date));
        assertEquals(ISleepHistoryProtocol.SleepState.END, sleep.value.get(3).state);
        assertEquals(6, hourOf(sleep.value.get(3).date));
    }

    @Test
    public void realStepsAreTodaysTotals() throws Exception {
        Result<IRealStepProtocol.RealStep> real = new Result<>();
        host.manager.getProtocol(IRealStepProtocol.class).getRealStep(real);
        assertEquals(1000, real.await(5000).value.step);
        assertEquals(697, real.value.distance);
    }
}
