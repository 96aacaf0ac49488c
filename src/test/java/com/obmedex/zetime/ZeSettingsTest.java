/*
 * Writes settings through the ZeTime protocols and the JavaScript bridge modules, then reads them
 * back. Each setting is checked for the same value, or for the form the watch stores it in. Values
 * go through the fake Watch started for each test. Bridge calls go through a JsHost that has the
 * modules registered before WearableModule.init binds them to the session. The native log switch
 * is checked in two places: the shared preference it writes, and a log file the logger keeps on
 * external storage. tearDown stops the session after every test.
 */
package com.obmedex.zetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.selnorex.bluetoothsdk.app.Watch;

import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.universal.JsHost;
import com.obmedex.zetime.ZeWatch.Answer;
import com.orhanobut.logger.Logger;
import com.ralledex.wearable.bridge.WearableModule;
import com.ralledex.wearable.bridge.protocol.HeartRateProtocolModule;
import com.ralledex.wearable.bridge.protocol.NativeLogProtocolModule;
import com.ralledex.wearable.bridge.protocol.PersonalProtocolModule;
import com.ralledex.wearable.bridge.protocol.TimeFormatProtocolModule;
import com.ralledex.wearable.universal.IAnalogModeProtocol;
import com.ralledex.wearable.universal.IBacklightProtocol;
import com.ralledex.wearable.universal.ICustomWatchButtonsProtocol;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.ILeftHandProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.IPowerOffModeProtocol;
import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.ISleepProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.WatchDateFormat;
import com.ralledex.wearable.universal.WeekRepeatMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ZeSettingsTest {

    @After
    public void tearDown() throws Exception {
        ZeWatch.stop();
    }

    @Test
    public void nativeLogSwitchesOffAgain() throws Exception {
        ZeWatch.start(ZeWearableManager.Watch.ZETIME, "ZeTime#A1B2C");
        JsHost js = new JsHost(RuntimeEnvironment.getApplication());
        js.add(new WearableModule(js), new NativeLogProtocolModule(js));
        JsHost.await(js.call("WearableModule", "init", "ZeTime"), 2000);
        JsHost.await(js.call("NativeLogProtocolModule", "setNativeLog", true), 1000);
        // Switching the log back off must settle the call.
        assertTrue(JsHost.await(js.call("NativeLogProtocolModule", "setNativeLog", false), 1000).done);
        // Reading with a default of true means that false can only have come from a write.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("LogSwitchPreference", 0).getBoolean("IsLogOn", true));
    }

    @Test
    public void languageWithACountrySetsTheWatchToThatLanguage() throws Exception {
        ZeWearableManager m = ZeWatch.start(ZeWearableManager.Watch.ZETIME, "ZeTime#A1B2C");
        // Only the language part of Locale.GERMANY reaches the watch, as "de".
        new Answer<Void>() {{ m.getProtocol(ILanguageProtocol.class).setLanguage(Locale.GERMANY, this); }}.value();
        assertEquals("de", Watch.language);
    }

    @Test
    public void settingsWrittenToTheWatchReadBack() throws Exception {
        ZeWearableManager m = ZeWatch.start(ZeWearableManager.Watch.ZETIME, "ZeTime#A1B2C");

        JsHost js = new JsHost(RuntimeEnvironment.getApplication());
        js.add(new WearableModule(js), new TimeFormatProtocolModule(js), new HeartRateProtocolModule(js), new PersonalProtocolModule(js),
                new NativeLogProtocolModule(js));
        JsHost.await(js.call("WearableModule", "init", "ZeTime"), 2000);
        // The date format crosses the bridge as its ordinal, and the hour mode crosses as a
        // boolean.
        JsHost.await(js.call("TimeFormatProtocolModule", "setTimeFormat", WatchDateFormat.DDMMYY.ordinal(), true), 1000);
        ReadableMap format = (ReadableMap) JsHost.await(js.call("TimeFormatProtocolModule", "getTimeFormat"), 1000).value;
        assertEquals(WatchDateFormat.DDMMYY.ordinal(), format.getInt("format"));
        assertTrue(format.getBoolean("is12Hours"));

        // the native log switch is answered once stored; the logger the app started keeps each line on disk
        assertTrue(JsHost.await(js.call("NativeLogProtocolModule", "setNativeLog", true), 1000).done);
        Logger.i("native log on");
        // The logger writes from the background, so the loop polls this file every 10 ms for up to
        // 2000 ms, until the line appears.
        File log = new File(Environment.getExternalStorageDirectory(), "logger/logs_0.csv");
        String kept = "";
        for (int waited = 0; !kept.contains("native log on") && waited < 2000; waited += 10) {
            Thread.sleep(10);
            kept = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
        }
        assertTrue(kept, kept.contains("native log on"));

        IUnitProtocol unit = m.getProtocol(IUnitProtocol.class);
        new Answer<Void>() {{ unit.setUnit(true, this); }}.value();
        assertEquals(true, new Answer<Boolean>() {{ unit.getUnit(this); }}.value());

        ITargetProtocol target = m.getProtocol(ITargetProtocol.class);
        // The goals are steps, calories, distance, duration and sleep, with sleep at 7 × 3600 =
        // 25200 seconds.
        new Answer<Void>() {{ target.setTarget(8000, 300, 5000, 1800, 7 * 3600, this); }}.value();
        ITargetProtocol.Target goals = new Answer<ITargetProtocol.Target>() {{ target.getTarget(this); }}.value();
        assertEquals(Arrays.asList(8000, 300, 5000, 1800, 7 * 3600),
                Arrays.asList(goals.step, goals.calorie, goals.distance, goals.duration, goals.sleep));

        IBacklightProtocol backlight = m.getProtocol(IBacklightProtocol.class);
        new Answer<Void>() {{ backlight.setBacklight(0, 15, this); }}.value();
        // The backlight duration 15 is read back as given.
        assertEquals(15, new Answer<IBacklightProtocol.Backlight>() {{ backlight.getBacklight(this); }}.value().duration);

        INoDisturbProtocol noDisturb = m.getProtocol(INoDisturbProtocol.class);
        // Quiet time runs from 1350 (22:30) to 420 (07:00), across midnight.
        new Answer<Void>() {{ noDisturb.setNoDisturb(true, 1350, 420, this); }}.value();
        INoDisturbProtocol.NoDisturb quiet = new Answer<INoDisturbProtocol.NoDisturb>() {{ noDisturb.getNoDisturb(this); }}.value();
        assertEquals(Arrays.asList(true, 1350, 420), Arrays.asList(quiet.isEnabled, quiet.startMin, quiet.endMin));

        IInActivityProtocol inActivity = m.getProtocol(IInActivityProtocol.class);
        new Answer<Void>() {{ inActivity.setInActivity(true, 3600, 540, 1080, Arrays.asList(WeekRepeatMode.MONDAY, WeekRepeatMode.FRIDAY), this); }}.value();
        IInActivityProtocol.InActivitySetting idle = new Answer<IInActivityProtocol.InActivitySetting>() {{ inActivity.getInActivity(this); }}.value();
        // Monday and Friday come back as Friday then Monday, the order UnitConversion gives when
        // it decodes a weekday mask.
        assertEquals(Arrays.asList(true, 3600, 540, 1080, Arrays.asList(WeekRepeatMode.FRIDAY, WeekRepeatMode.MONDAY)),
                Arrays.asList(idle.isEnable, idle.duration, idle.startMin, idle.endMin, idle.mode));

        JsHost.await(js.call("HeartRateProtocolModule", "setTimer", true, 600), 1000);
        JsHost.await(js.call("HeartRateProtocolModule", "setAlert", true, 50, 150), 1000);
        // The heart-rate timer keeps its 600 interval, and the alert keeps its 50–150 range.
        assertEquals(600, ((ReadableMap) JsHost.await(js.call("HeartRateProtocolModule", "getTimer"), 1000).value).getInt("interval"));
        ReadableMap alert = (ReadableMap) JsHost.await(js.call("HeartRateProtocolModule", "getAlert"), 1000).value;
        assertEquals(Arrays.asList(true, 50, 150), Arrays.asList(alert.getBoolean("isEnable"), alert.getInt("minRate"), alert.getInt("maxRate")));

        ISleepProtocol sleep = m.getProtocol(ISleepProtocol.class);
        ISleepProtocol.SleepSetting night = new ISleepProtocol.SleepSetting();
        night.isEnable = true;
        night.startMin = 1380;
        // Sleep runs from 1380 (23:00) to 390 (06:30).
        night.endMin = 390;
        night.mode = Arrays.asList(WeekRepeatMode.SUNDAY);
        new Answer<Void>() {{ sleep.setSleep(night, this); }}.value();
        ISleepProtocol.SleepSetting read = new Answer<ISleepProtocol.SleepSetting>() {{ sleep.getSleep(this); }}.value();
        assertEquals(Arrays.asList(true, 1380, 390, night.mode), Arrays.asList(read.isEnable, read.startMin, read.endMin, read.mode));

        ILeftHandProtocol leftHand = m.getProtocol(ILeftHandProtocol.class);
        new Answer<Void>() {{ leftHand.enableLeftHand(true, this); }}.value();
        assertEquals(true, new Answer<Boolean>() {{ leftHand.getEnableLeftHand(this); }}.value());

        IAnalogModeProtocol analog = m.getProtocol(IAnalogModeProtocol.class);
        IAnalogModeProtocol.AnalogModeConfig mode = new IAnalogModeProtocol.AnalogModeConfig();
        mode.mode = 3;
        mode.hasDial = true;
        new Answer<Void>() {{ analog.setAnalogMode(mode, this); }}.value();
        IAnalogModeProtocol.AnalogModeConfig analogRead = new Answer<IAnalogModeProtocol.AnalogModeConfig>() {{ analog.getAnalogMode(this); }}.value();
        assertEquals(Arrays.asList(3, true), Arrays.asList(analogRead.mode, analogRead.hasDial));

        IPowerOffModeProtocol powerOff = m.getProtocol(IPowerOffModeProtocol.class);
        new Answer<Void>() {{ powerOff.setPowerOffMode(IPowerOffModeProtocol.PowerOffMode.HANDS_RUNNING_AND_ACTIVITY_TRACKING, this); }}.value();
        assertEquals(IPowerOffModeProtocol.PowerOffMode.HANDS_RUNNING_AND_ACTIVITY_TRACKING,
                new Answer<IPowerOffModeProtocol.PowerOffMode>() {{ powerOff.getPowerOffMode(this); }}.value());

        IPersonalProtocol personal = m.getProtocol(IPersonalProtocol.class);
        new Answer<Void>() {{ personal.setPersonalInfo(false, 40, 165, 62, this); }}.value();
        IPersonalProtocol.PersonalInfo me = new Answer<IPersonalProtocol.PersonalInfo>() {{ personal.getPersonalInfo(this); }}.value();
        // Personal info is read back with the sex flag, age, height and weight unchanged.
        assertEquals(Arrays.asList(false, 40, 165, 62), Arrays.asList(me.isMale, me.age, me.height, me.weight));
        JsHost.await(js.call("PersonalProtocolModule", "setAccount", "ann@example.org"), 1000);
        // The account string is stored and returned as given.
        assertEquals("ann@example.org", JsHost.await(js.call("PersonalProtocolModule", "getAccount"), 1000).value);

        ISecondCityProtocol secondCity = m.getProtocol(ISecondCityProtocol.class);
        ISecondCityProtocol.SecondCity city = new ISecondCityProtocol.SecondCity();
        city.city = "Kolkata";
        city.timeZone = TimeZone.getTimeZone("Asia/Kolkata");
        new Answer<Void>() {{ secondCity.setSecondCity(city, this); }}.value();
        ISecondCityProtocol.SecondCity cityRead = new Answer<ISecondCityProtocol.SecondCity>() {{ secondCity.getSecondCity(this); }}.value();
        assertEquals("Kolkata", cityRead.city);
        // Only the raw offset is compared, because the zone read back need not carry the same ID.
        assertEquals(city.timeZone.getRawOffset(), cityRead.timeZone.getRawOffset());

        ICustomWatchButtonsProtocol buttons = m.getProtocol(ICustomWatchButtonsProtocol.class);
        new Answer<Void>() {{ buttons.setCustomButtonSetting(ICustomWatchButtonsProtocol.ButtonPosition.BOTTOM, ICustomWatchButtonsProtocol.CustomButtonMode.TIMER, this); }}.value();
        // The setting is read back as one value per button. Setting the bottom button to TIMER
        // puts 5 in one slot and 0 in the others.
        assertEquals(Arrays.asList(0, 5, 0, 0), new Answer<java.util.List<Integer>>() {{ buttons.getCustomButtonSetting(this); }}.value());

        ILanguageProtocol language = m.getProtocol(ILanguageProtocol.class);
        new Answer<Void>() {{ language.setLanguage(new Locale("zh", "TW"), this); }}.value();
        // Chinese with region TW reaches the watch as "tw", unlike German, which is sent by its
        // language code.
        assertEquals("tw", Watch.language);
    }
}
