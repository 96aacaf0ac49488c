/*
 * Exercises the ZeTime protocols that move data between the phone and the simulated watch. setUp
 * starts a session on a named watch and tearDown stops it. Each test then reaches the protocols
 * through the manager, and a few reach them through the JavaScript bridge modules. Results are
 * read either from the Answer callbacks or from the static fields of the fake Watch, which record
 * what the SDK received. Those fields also serve as the watch's stored history and face list, so
 * tests fill them before a call and check them after.
 */
package com.obmedex.zetime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cn.selnorex.bluetoothsdk.app.Watch;
import cn.selnorex.bluetoothsdk.model.HeartRateData;
import cn.selnorex.bluetoothsdk.model.SleepData;
import cn.selnorex.bluetoothsdk.model.SportData;

import com.facebook.react.bridge.ReadableArray;
import com.obmedex.app.universal.JsHost;
import com.obmedex.app.universal.JsHost.Settled;
import com.obmedex.zetime.ZeWatch.Answer;
import com.obmedex.zetime.universal.ZeSleepHistoryProtocol;
import com.ralledex.wearable.bridge.WearableModule;
import com.ralledex.wearable.bridge.protocol.CalendarProtocolModule;
import com.ralledex.wearable.bridge.protocol.CustomWatchFaceProtocolModule;
import com.ralledex.wearable.universal.IAdjustTimeProtocol;
import com.ralledex.wearable.universal.ICalendarProtocol;
import com.ralledex.wearable.universal.IDefaultSmsProtocol;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.IWeatherProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.RemindType;
import com.ralledex.wearable.universal.WeatherType;
import com.ralledex.wearable.universal.WeekRepeatMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZeJobsTest {
    /**
     * A new session is started for each test, so protocols are never shared between tests.
     */
    private ZeWearableManager m;

    @Before
    public void setUp() throws Exception {
        m = ZeWatch.start(ZeWearableManager.Watch.ZETIME, "ZeTime#A1B2C");
    }

    @After
    public void tearDown() throws Exception {
        ZeWatch.stop();
    }

    @Test
    public void remindersAndQuickRepliesAddedEditedAndDeleted() throws Exception {
        IRemindProtocol remind = m.getProtocol(IRemindProtocol.class);
        // The anonymous Answer passes itself as the callback from its initializer, and value()
        // then reads what the protocol answered. Times are minutes of the day: 605 is 10:05, 480
        // is 8:00 and 540 is 9:00.
        new Answer<Void>() {{ remind.addRemind(reminder(1, 605), this); }}.value();
        new Answer<Void>() {{ remind.addRemind(reminder(2, 480), this); }}.value();
        new Answer<Void>() {{ remind.addRemind(reminder(3, 540), this); }}.value();
        new Answer<Void>() {{ remind.deleteRemind(1, this); }}.value();
        // After a delete, ids no longer match positions in the cached list.
        new Answer<Void>() {{ remind.editRemind(3, reminder(3, 720), this); }}.value();
        // After this delete, only the reminder with id 3 remains, now at 720 (12:00).
        new Answer<Void>() {{ remind.deleteRemind(2, this); }}.value();
        // false reads the cached list and true (below) reads the list back from the watch, so both
        // copies are checked after the same edits.
        List<IRemindProtocol.RemindData> cached = new Answer<List<IRemindProtocol.RemindData>>() {{ remind.getAllRemind(false, this); }}.value();
        assertEquals(1, cached.size());
        assertEquals(Arrays.asList(3, 720), Arrays.asList(cached.get(0).id, cached.get(0).time));
        // The watch's copy must also keep the type, mode and repeat days the reminder was written
        // with.
        List<IRemindProtocol.RemindData> onWatch = new Answer<List<IRemindProtocol.RemindData>>() {{ remind.getAllRemind(true, this); }}.value();
        assertEquals(1, onWatch.size());
        assertEquals(720, onWatch.get(0).time);
        assertEquals(RemindType.DRINK, onWatch.get(0).remindType);
        assertEquals(RemindMode.RING, onWatch.get(0).remindMode);
        assertEquals(Arrays.asList(WeekRepeatMode.MONDAY), onWatch.get(0).weekRepeatMode);

        IDefaultSmsProtocol sms = m.getProtocol(IDefaultSmsProtocol.class);
        new Answer<Void>() {{ sms.addSms("On my way", this); }}.value();
        new Answer<Void>() {{ sms.addSms("Later", this); }}.value();
        // Quick replies are numbered from 1 in the order added, so id 2 is "Later" and id 1 is "On
        // my way". After this edit and the delete, only "Soon" is left.
        new Answer<Void>() {{ sms.editSms(2, "Soon", this); }}.value();
        new Answer<Void>() {{ sms.deleteSms(1, this); }}.value();
        assertEquals(Arrays.asList("Soon"), new Answer<List<String>>() {{ sms.getSmsList(this); }}.value());
    }

    /**
     * Builds an enabled drink reminder that rings on Mondays at the given minute of the day.
     */
    private static IRemindProtocol.RemindData reminder(int id, int time) {
        IRemindProtocol.RemindData data = new IRemindProtocol.RemindData();
        data.id = id;
        data.isEnable = true;
        data.remindType = RemindType.DRINK;
        data.remindMode = RemindMode.RING;
        data.time = time;
        data.weekRepeatMode = Arrays.asList(WeekRepeatMode.MONDAY);
        return data;
    }

    @Test
    public void historySyncedIntoRoomAndTheWatchCopyDeleted() throws Exception {
        // The SDK records take their times in seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        // Duration 12 is read back as 720, that is 12 × 60 seconds, while steps, calories and
        // distance pass through unchanged.
        Watch.sportHistory.add(new SportData(now, 1200, 50, 900, 12));
        Watch.heartRateHistory.add(new HeartRateData(now, 72));
        // The sleep record holds comma-separated time&STATE pairs. BEGIN, DEEP and END map to
        // START, DEEP_SLEEP and END in that order.
        Watch.sleepHistory.add(new SleepData("2026-12-16T23:00:00&BEGIN,2026-12-17T01:00:00&DEEP,2026-12-17T07:00:00&END"));

        IStepHistoryProtocol steps = m.getProtocol(IStepHistoryProtocol.class);
        List<IStepHistoryProtocol.StepData> stepData = new Answer<List<IStepHistoryProtocol.StepData>>() {{ steps.getStepHistory(this); }}.value();
        assertEquals(1, stepData.size());
        assertEquals(Arrays.asList(1200, 50, 900, 720), Arrays.asList(stepData.get(0).step, stepData.get(0).calorie,
                stepData.get(0).distance, stepData.get(0).duration));
        // Rows already handed on are not handed on again.
        assertEquals(0, new Answer<List<IStepHistoryProtocol.StepData>>() {{ steps.getStepHistory(this); }}.value().size());

        IHeartRateHistoryProtocol heartRate = m.getProtocol(IHeartRateHistoryProtocol.class);
        List<IHeartRateHistoryProtocol.HeartRateData> beats = new Answer<List<IHeartRateHistoryProtocol.HeartRateData>>() {{ heartRate.getHeartRateHistory(this); }}.value();
        assertEquals(72, beats.get(0).heartRate);

        ISleepHistoryProtocol sleep = m.getProtocol(ISleepHistoryProtocol.class);
        List<ISleepHistoryProtocol.SleepData> night = new Answer<List<ISleepHistoryProtocol.SleepData>>() {{ sleep.getSleepHistory(this); }}.value();
        assertEquals(Arrays.asList(ISleepHistoryProtocol.SleepState.START, ISleepHistoryProtocol.SleepState.DEEP_SLEEP,
                ISleepHistoryProtocol.SleepState.END), Arrays.asList(night.get(0).state, night.get(1).state, night.get(2).state));

        // The watch's copies are deleted after the answers are given, so the test waits before
        // checking that all three histories are empty.
        JsHost.idle(50);
        assertTrue(Watch.sportHistory.isEmpty() && Watch.heartRateHistory.isEmpty() && Watch.sleepHistory.isEmpty());
    }

    @Test
    public void sleepHistoryReachesEveryWaitingCaller() throws Exception {
        Watch.sleepHistory.add(new SleepData("2026-12-16T23:00:00&BEGIN,2026-12-17T07:00:00&END"));
        // A protocol kept from before a new init asks at the same time as the current one.
        Answer<List<ISleepHistoryProtocol.SleepData>> earlier = new Answer<>();
        Answer<List<ISleepHistoryProtocol.SleepData>> current = new Answer<>();
        // This protocol is built directly rather than taken from the manager, and both callers are
        // waiting on the same record.
        new ZeSleepHistoryProtocol().getSleepHistory(earlier);
        m.getProtocol(ISleepHistoryProtocol.class).getSleepHistory(current);
        // One record with two states gives two entries, and each waiting caller must receive both.
        assertEquals(2, earlier.value().size());
        assertEquals(2, current.value().size());
    }

    @Test
    public void notificationWeatherAndCalendarReachTheWatch() throws Exception {
        INotifyProtocol notify = m.getProtocol(INotifyProtocol.class);
        new Answer<Void>() {{ notify.sendMessageNotify("com.whatsapp", "Ann", "Hello", 0, this); }}.value();
        Object[] shown = Watch.notifications.get(0);
        // The sender and text arrive in the first two slots. Slots 3, 5 and 6 are checked against
        // the values 10, 12 and true that the SDK call received for this message.
        assertEquals(Arrays.asList("Ann", "Hello", 10, 12, true), Arrays.asList(shown[0], shown[1], shown[3], shown[5], shown[6]));

        IWeatherProtocol weather = m.getProtocol(IWeatherProtocol.class);
        List<IWeatherProtocol.WeatherData> days = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            IWeatherProtocol.WeatherData day = new IWeatherProtocol.WeatherData();
            day.weatherType = WeatherType.SUNNY;
            day.currentTemp = 20 + i;
            day.isDegreeOrFahrenheit = true;
            days.add(day);
        }
        new Answer<Void>() {{ weather.setWeather(days, "Paris", this); }}.value();
        assertEquals("Paris", Watch.weatherCity);
        // All four days arrive. The last day is SUNNY, stored as type 19, with temperature 20 + 3
        // = 23.
        assertEquals(Arrays.asList(4, 19, 23), Arrays.asList(Watch.weather.size(), Watch.weather.get(3).type, Watch.weather.get(3).currentTemp));

        ICalendarProtocol calendar = m.getProtocol(ICalendarProtocol.class);
        ICalendarProtocol.CalendarInfo meeting = new ICalendarProtocol.CalendarInfo();
        meeting.title = "Meeting";
        meeting.startDate = new Date(System.currentTimeMillis() + 3600_000L);
        // The reminder is set 15 minutes before the start, so the day view gets a reminder offset
        // of 15.
        meeting.remindDate = new Date(meeting.startDate.getTime() - 15 * 60_000L);
        new Answer<Void>() {{ calendar.setCalendar(Collections.singletonList(meeting), this); }}.value();
        assertEquals(1, Watch.calendarDays.size());
        assertEquals(Collections.singletonList(15), ((cn.selnorex.bluetoothsdk.model.CalendarData) Watch.calendarDays.get(0)).reminders);

        // Past events go to no day view: the calendar still answers, and is read back.
        JsHost js = js();
        // The time goes over the bridge as a double, like every JavaScript number.
        double yesterday = System.currentTimeMillis() - 86_400_000L;
        ok(js.call("CalendarProtocolModule", "setCalendar",
                List.of(Map.of("title", "Lunch", "startDate", yesterday, "remindDate", yesterday))));
        assertTrue(Watch.calendarDays.isEmpty());
        // Even though no day view was written, getCalendar still returns the event that was set.
        assertEquals("Lunch", ((ReadableArray) JsHost.await(js.call("CalendarProtocolModule", "getCalendar"), 1000).value).getMap(0).getString("title"));
    }

    /** The JavaScript side's modules over this session. */
    private static JsHost js() throws Exception {
        // The modules must be registered before init. init with "ZeTime" binds them to the session
        // started in setUp.
        JsHost js = new JsHost(RuntimeEnvironment.getApplication());
        js.add(new WearableModule(js), new CalendarProtocolModule(js), new CustomWatchFaceProtocolModule(js));
        JsHost.await(js.call("WearableModule", "init", "ZeTime"), 2000);
        return js;
    }

    private static void ok(Settled call) throws InterruptedException {
        JsHost.await(call, 1000);
        // If the call was rejected or never finished, the call's string form becomes the failure
        // message.
        assertTrue(call.toString(), call.done && !call.rejected());
    }

    @Test
    public void customWatchFacesAddedListedAndDeletedByIndex() throws Exception {
        JsHost js = js();
        ok(js.call("CustomWatchFaceProtocolModule", "addCustomWatchFace", "a", "/faces/a.bin", List.of(), 3));
        ok(js.call("CustomWatchFaceProtocolModule", "addCustomWatchFace", "b", "/faces/b.bin", List.of(), 5));
        // Indexes come back as doubles through the bridge, so the JSON shows 3.0 and 5.0.
        assertEquals("[3.0,5.0]", JsHost.json(JsHost.await(js.call("CustomWatchFaceProtocolModule", "getCurrentList"), 1000).value));
        // Deleting index 3 removes the face added with index 3, which leaves only the second
        // face's path.
        ok(js.call("CustomWatchFaceProtocolModule", "deleteCustomWatchFaceByIndex", 3));
        assertEquals(List.of("/faces/b.bin"), Watch.customWatchFaces);
        // Index 3 no longer exists, so the second delete is rejected with code 1230.
        assertEquals("1230", JsHost.await(js.call("CustomWatchFaceProtocolModule", "deleteCustomWatchFaceByIndex", 3), 1000).code);
    }

    @Test
    public void watchButtonsAndRepliesReachTheirListeners() throws Exception {
        IMusicProtocol music = m.getProtocol(IMusicProtocol.class);
        Answer<IMusicProtocol.MusicControl> controls = new Answer<>();
        music.setMusicControlListener(controls);
        Watch.send(603);
        // Event 603 becomes PLAY and event 609 with 5 becomes VOLUME_UP. Event 609 with 7 adds
        // nothing, which is why three sends give two controls.
        Watch.send(609, 5);
        Watch.send(609, 7);

        INotifyProtocol notify = m.getProtocol(INotifyProtocol.class);
        Answer<INotifyProtocol.PhoneCallControl> call = new Answer<>();
        notify.setPhoneCallControlListener(call);
        // Event 612 becomes ACCEPT.
        Watch.send(612);

        // The watch answers an SMS shown under the contact's name; the reply goes to the number.
        new Answer<Void>() {{ notify.sendSmsNotify("Ann", "+33612345678", "Dinner?", this); }}.value();
        ISmsReplyProtocol smsReply = m.getProtocol(ISmsReplyProtocol.class);
        Answer<ISmsReplyProtocol.SmsReply> reply = new Answer<>();
        smsReply.setSmsReplyListener(reply);
        Watch.send(617, "", 1, (byte) 2, 0xffff, "Ann");
        JsHost.idle(20);

        assertEquals(Arrays.asList(IMusicProtocol.MusicControl.PLAY, IMusicProtocol.MusicControl.VOLUME_UP), controls.values);
        assertEquals(Arrays.asList(INotifyProtocol.PhoneCallControl.ACCEPT), call.values);
        assertEquals("+33612345678", reply.values.get(0).number);
        // The reply's message is the text of R.string.reply2, not the empty string sent in the
        // event.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reply2), reply.values.get(0).message);
    }

    @Test
    public void handsMovedWhileTheTimeIsLocked() throws Exception {
        IAdjustTimeProtocol adjust = m.getProtocol(IAdjustTimeProtocol.class);
        // The hands can only be moved after lockTime. unlockTime at the end must clear the lock
        // and leave the minute hand stopped.
        new Answer<Void>() {{ adjust.lockTime(this); }}.value();
        assertTrue(Watch.timeLocked);
        new Answer<Void>() {{ adjust.rotateHour(3, this); }}.value();
        new Answer<Void>() {{ adjust.rotateMinute(-2, this); }}.value();
        new Answer<Void>() {{ adjust.startRotateMinute(true, this); }}.value();
        assertTrue(Watch.minuteHandRunning);
        new Answer<Void>() {{ adjust.stopRotateMinute(this); }}.value();
        new Answer<Void>() {{ adjust.unlockTime(this); }}.value();
        // The signed steps reach the watch as given: 3 for the hour hand and -2 for the minute
        // hand.
        assertEquals(Arrays.asList(3, -2, false, false), Arrays.asList(Watch.hourHandSteps, Watch.minuteHandSteps,
                Watch.minuteHandRunning, Watch.timeLocked));
    }

    @Test
    public void firmwareUpdateRunsToItsEnd() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fota.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry's name matches the fileName in the descriptor JSON passed to fota, which
            // ties the entry to the firmware named there.
            out.putNextEntry(new ZipEntry("Apollo_1.2.34.bin"));
            out.write(new byte[10000]);
            out.closeEntry();
        }
        IFotaProtocol fota = m.getProtocol(IFotaProtocol.class);
        List<int[]> progress = new ArrayList<>();
        List<Integer> results = new ArrayList<>();
        fota.fota(zip.getPath(), "{\"firmwares\":[{\"name\":\"Apollo\",\"fileName\":\"Apollo_1.2.34.bin\",\"versionTxt\":\"1.2\"}]}",
                new IFotaProtocol.FotaListener() {
                    @Override
                    public void onProgress(int nowStep, int totalSteps) {
                        progress.add(new int[]{nowStep, totalSteps});
                    }

                    @Override
                    public void onResult(int code, String msg) {
                        results.add(code);
                    }
                });
        JsHost.idle(50);
        // The watch is put in update mode first. The test then plays the boot loader's
        // advertisement into the LE scan callback that the update registered with the adapter.
        assertTrue(Watch.updateMode);
        // The watch restarts into its boot loader, which advertises under its update name.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bootLoader = adapter.getRemoteDevice("00:11:22:33:44:56");
        shadowOf(bootLoader).setName("07AA1B2C");
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(bootLoader, -40, new byte[0]);
        JsHost.idle(50);
        // The last progress report is 10000 of 10000, which equals the size of the zipped file.
        assertArrayEquals(new int[]{10000, 10000}, progress.get(progress.size() - 1));
        assertEquals(Arrays.asList(0), results);
        // A result code of 0 ends the update, and the firmware file unpacked into the files
        // directory is removed.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Apollo_1.2.34.bin").exists());
    }
}
