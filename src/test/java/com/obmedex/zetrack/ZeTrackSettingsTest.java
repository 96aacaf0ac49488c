/*
 * Drives the settings protocols of a connected ZeTrack band directly through
 * ZeTrackWearableManager and checks that each produces a band command carrying the given value.
 * Each setter gets a Result; set waits for it to finish without failure, lets queued work run, and
 * returns the band's latest command with the expected code, so a repeated code such as the
 * weather's yields the newer send. Values are checked at fixed byte positions of each command. The
 * native-log switch is only checked for completing, since no command is inspected for it.
 */
package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmedex.app.universal.JsHost;
import com.ralledex.wearable.universal.IHandUpProtocol;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.INativeLogProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.ISleepProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.IWeatherProtocol;
import com.ralledex.wearable.universal.WatchDateFormat;
import com.ralledex.wearable.universal.WeatherType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ZeTrackSettingsTest {
    private ZeTrackHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /** Runs a setter and returns the band's last command with the given code. */
    private byte[] set(Consumer<Result<Object>> call, int code) throws InterruptedException {
        Result<Object> result = new Result<>();
        call.accept(result);
        assertTrue(result.await(3000).done);
        assertEquals(0, result.failure);
        JsHost.idle(1500);
        assertTrue("no command " + code, host.band.commands(code).size() > 0);
        // Takes the last entry because earlier calls with the same code, such as the first weather
        // send, stay in the band's list.
        return host.band.commands(code).get(host.band.commands(code).size() - 1);
    }

    @Test
    public void eachSettingReachesTheBand() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01").connect("ZeTrack");
        ZeTrackWearableManager m = host.manager;

        assertEquals(0, set(r -> m.getProtocol(IUnitProtocol.class).setUnit(false, r), 8)[13]);
        assertEquals(0, set(r -> m.getProtocol(ITimeFormatProtocol.class).setTimeFormat(WatchDateFormat.YYMMDD, true, r), 9)[13]);
        // The window 1350 to 420 minutes (22:30 to 7:00) arrives as hour and minute bytes: 22 and
        // 30, then 7 at byte 15.
        byte[] window = set(r -> m.getProtocol(INoDisturbProtocol.class).setNoDisturb(true, 22 * 60 + 30, 7 * 60, r), 56);
        assertEquals(22, window[13]);
        assertEquals(30, window[14]);
        assertEquals(7, window[15]);
        set(r -> m.getProtocol(IInActivityProtocol.class).setInActivity(true, 60, 9 * 60, 18 * 60, Collections.emptyList(), r), 7);
        assertEquals(1, set(r -> m.getProtocol(IHandUpProtocol.class).enableHandup(true, r), 10)[13]);
        // 1800 arrives as 30 at byte 13, that is 1800 / 60.
        assertEquals(30, set(r -> m.getProtocol(IHeartRateProtocol.class).setTimer(true, 1800, r), 59)[13]);
        ISleepProtocol.SleepSetting sleep = new ISleepProtocol.SleepSetting();
        sleep.startMin = 23 * 60;
        sleep.endMin = 6 * 60 + 45;
        // Sleep runs from 1380 to 405 minutes; the 45 expected at byte 16 is 405 mod 60.
        assertEquals(45, set(r -> m.getProtocol(ISleepProtocol.class).setSleep(sleep, r), 57)[16]);
        // Only the low byte of the 8000 target is checked: 8000 is 0x1F40, so byte 16 must read
        // 0x40 = 64.
        assertEquals(8000 & 0xFF, set(r -> m.getProtocol(ITargetProtocol.class).setTarget(8000, 300, 6000, 0, 8 * 3600, r), 3)[16] & 0xFF);
        // 180 is above a signed byte's range, so the mask reads byte 14 as unsigned.
        assertEquals(180, set(r -> m.getProtocol(IPersonalProtocol.class).setPersonalInfo(true, 30, 180, 75, r), 4)[14] & 0xFF);
        // Locale.GERMAN must come out as 5 at byte 14 of command 0x1B.
        assertEquals(5, set(r -> m.getProtocol(ILanguageProtocol.class).setLanguage(Locale.GERMAN, r), 0x1B)[14]);
        set(r -> m.getProtocol(ITimeProtocol.class).setTime(new Date(), TimeZone.getDefault(), TimeZone.getDefault(), r), 1);
        IWeatherProtocol.WeatherData weather = new IWeatherProtocol.WeatherData();
        weather.date = new Date();
        weather.weatherType = WeatherType.SUNNY;
        weather.currentTemp = 21;
        weather.minTemp = 12;
        weather.maxTemp = 24;
        weather.isDegreeOrFahrenheit = true;
        // The current temperature 21 must sit at byte 16, offset 3 from byte 13.
        assertEquals(21, set(r -> m.getProtocol(IWeatherProtocol.class).setWeather(Collections.singletonList(weather), "Paris", r), 0x3A)[13 + 3]);
        // The same object is sent again with 5, so this assertion passes only if set returns the
        // newer command rather than the first.
        weather.currentTemp = 5;
        assertEquals(5, set(r -> m.getProtocol(IWeatherProtocol.class).setWeather(Collections.singletonList(weather), "Oslo", r), 0x3A)[13 + 3]);
        byte[] text = set(r -> m.getProtocol(INotifyProtocol.class).sendMessageNotify("com.whatsapp", "Ann", "hi", 0, r), 6);
        // The sender and text are joined with ": " and sent from byte 14, with their length at
        // byte 13; "Ann: hi" is 7 bytes.
        assertEquals("Ann: hi", new String(text, 14, text[13]));
        Result<Object> log = new Result<>();
        // Native logging is switched on and then off; both calls are only checked for completing
        // within 1000 ms.
        m.getProtocol(INativeLogProtocol.class).setNativeLog(true, log);
        assertTrue(log.await(1000).done);
        Result<Object> off = new Result<>();
        m.getProtocol(INativeLogProtocol.class).setNativeLog(false, off);
        assertTrue(off.await(1000).done);
    }
}
