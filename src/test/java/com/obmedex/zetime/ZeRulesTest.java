/*
 * Checks the rules the ZeTime protocols apply before and after talking to the SDK. With no device
 * name, SDK calls fail, and each protocol reports its own error code through onFailed. Values
 * outside the watch's range are rejected with a code and WRONG_VALUE_RANGE. The file also covers
 * the UnitConversion helpers, which convert minutes, seconds, weekday bitmasks and watch
 * timestamps, and the contact-to-number map used for SMS replies. tearDown stops each session that
 * was started.
 */
package com.obmedex.zetime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmedex.zetime.ZeWatch.Answer;
import com.obmedex.zetime.universal.CallbackDefaultMessage;
import com.obmedex.zetime.universal.Utility;
import com.ralledex.wearable.universal.IAnalogModeProtocol;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.ISnoozeProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.IWeatherProtocol;
import com.ralledex.wearable.universal.WeekRepeatMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ZeRulesTest {

    @After
    public void tearDown() throws Exception {
        ZeWatch.stop();
    }

    @Test
    public void sdkFailuresReachOnFailedWithEachProtocolsCode() throws Exception {
        // A null device name makes the SDK calls fail. await() returns the Answer once it has
        // settled, with the code set.
        ZeWearableManager m = ZeWatch.start(ZeWearableManager.Watch.ZETIME, null);
        Answer<Integer> battery = new Answer<Integer>() {{ m.getProtocol(IBatteryProtocol.class).getBattery(this); }}.await();
        assertEquals(500, battery.code);
        Answer<Void> target = new Answer<Void>() {{ m.getProtocol(ITargetProtocol.class).setTarget(1, 1, 1000, 60, 3600, this); }}.await();
        // Each protocol has its own code: battery gives 500, target 200 and step history 1080.
        assertEquals(200, target.code);
        Answer<List<IStepHistoryProtocol.StepData>> steps = new Answer<List<IStepHistoryProtocol.StepData>>() {{ m.getProtocol(IStepHistoryProtocol.class).getStepHistory(this); }}.await();
        assertEquals(1080, steps.code);
    }

    @Test
    public void stepHistoryRetriedFromItsFailureIsAnsweredToo() throws Exception {
        ZeWearableManager m = ZeWatch.start(ZeWearableManager.Watch.ZETIME, null);
        IStepHistoryProtocol steps = m.getProtocol(IStepHistoryProtocol.class);
        Answer<List<IStepHistoryProtocol.StepData>> retry = new Answer<>();
        steps.getStepHistory(new Answer<List<IStepHistoryProtocol.StepData>>() {
            @Override
            public void onFailed(int code, String msg) {
                // A new request made from inside the failure callback must still be answered, with
                // the same code 1080.
                steps.getStepHistory(retry);
            }
        });
        assertEquals(1080, retry.await().code);
    }

    @Test
    public void valuesTheWatchCannotTakeFailBeforeSending() throws Exception {
        ZeWearableManager m = ZeWatch.start(ZeWearableManager.Watch.ZETIME, "ZeTime#A1B2C");
        // Snooze time 59 is out of range, so it fails with 140 and WRONG_VALUE_RANGE.
        Answer<Void> snooze = new Answer<Void>() {{ m.getProtocol(ISnoozeProtocol.class).setSnoozeTime(59, this); }}.await();
        assertEquals(Arrays.asList(140, CallbackDefaultMessage.WRONG_VALUE_RANGE), Arrays.asList(snooze.code, snooze.message));
        IAnalogModeProtocol.AnalogModeConfig mode = new IAnalogModeProtocol.AnalogModeConfig();
        mode.mode = 4;
        // Analog mode 4 fails with 190. Three days of weather fail with 990, while four days are
        // accepted elsewhere.
        Answer<Void> analog = new Answer<Void>() {{ m.getProtocol(IAnalogModeProtocol.class).setAnalogMode(mode, this); }}.await();
        assertEquals(Arrays.asList(190, CallbackDefaultMessage.WRONG_VALUE_RANGE), Arrays.asList(analog.code, analog.message));
        List<IWeatherProtocol.WeatherData> threeDays = new ArrayList<>(Collections.nCopies(3, new IWeatherProtocol.WeatherData()));
        Answer<Void> weather = new Answer<Void>() {{ m.getProtocol(IWeatherProtocol.class).setWeather(threeDays, "Paris", this); }}.await();
        assertEquals(990, weather.code);
    }

    @Test
    public void unitConversions() {
        // 135 minutes is 2 h 15 min, and a negative count gives 0 and 0.
        assertArrayEquals(new int[]{2, 15}, UnitConversion.convertMinToHourArray(135));
        assertArrayEquals(new int[]{0, 0}, UnitConversion.convertMinToHourArray(-5));
        // Seconds are cut to whole minutes, so 119 gives 1.
        assertEquals(1, UnitConversion.convertSecToMin(119));
        // 21 is 10101 in binary. Its three set bits give three days, listed Friday first, and
        // converting back gives 21 again.
        assertEquals(Arrays.asList(WeekRepeatMode.FRIDAY, WeekRepeatMode.WEDNESDAY, WeekRepeatMode.MONDAY),
                UnitConversion.valueToWeekRepeatMode(21));
        assertEquals(21, UnitConversion.weekRepeatModeToValue(UnitConversion.valueToWeekRepeatMode(21)));
        // A null list maps to -1.
        assertEquals(-1, UnitConversion.weekRepeatModeToValue(null));
        assertTrue(UnitConversion.isRecordedAtTheSameDay(UnitConversion.getCurrentDateString() + "T08:00:00"));
        TimeZone zone = TimeZone.getDefault();
        try {
            // The watch counts its seconds at UTC+8.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            // In UTC, watch second 1000 becomes 1,000,000 ms plus the 8-hour offset.
            assertEquals(1_000_000L + 8 * 3600_000L, UnitConversion.convertTimestampToUtc(1000).getTime());
        } finally {
            // The default zone is put back so later tests see the zone they started with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void contactNamesKeepTheirNumbersAndTheDeviceNameEncodes() throws Exception {
        ZeWatch.start(ZeWearableManager.Watch.ZETIME, "ab");
        Utility.contactToNumber("Ann", "+33612345678");
        assertEquals("+33612345678", Utility.getNumber("Ann"));
        // A name with no stored number gives the empty string.
        assertEquals("", Utility.getNumber("Bob"));
        // The device name "ab" from this session is encoded in Base64 as "YWI=".
        assertEquals("YWI=", Utility.getDeviceNameInBase64());
    }
}
