/*
 * Exercises the phone-side modules that WearableReactPackage registers, through one JsHost per
 * test. It covers the foreground NotifyService and the boot-started BootService with their
 * notifications, Bluetooth settings, calendar reminders from an in-test calendar provider, cache
 * files and BMP conversion, timers, push and account-migration events, and log data. value()
 * awaits a call's Settled result, and events() picks emitted events by name as JSON. Started
 * services are only recorded by Robolectric, so the tests take their intents from shadows and
 * drive the services by hand.
 */
package com.ralledex.wearable.bridge.utilmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.universal.BootService;
import com.obmedex.app.universal.JsHost;
import com.obmedex.backgroundservice.NotifyService;
import com.ralledex.wearable.bridge.WearableReactPackage;
import com.ralledex.wearable.bridge.event.AccountMigrationEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The phone-side utility modules, the foreground service and the start at boot.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneUtilityModulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per method, so each test gets its own host with every module
     * of the package added.
     */
    private final JsHost js = new JsHost(app).add(Collections.singletonList(new WearableReactPackage()));

    /**
     * Awaits the call for up to 2000 ms and unwraps its value.
     */
    private Object value(String module, String method, Object... args) throws Exception {
        return JsHost.await(js.call(module, method, args), 2000).value;
    }

    /**
     * Keeps, in emission order, the JSON of each payload whose event name matches.
     */
    private List<String> events(String name) {
        List<String> out = new ArrayList<>();
        for (Object[] event : js.events) {
            if (event[0].equals(name)) out.add(JsHost.json(event[1]));
        }
        return out;
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void startServiceRunsNotifyServiceInTheForegroundWithItsNotification() throws Exception {
        js.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        js.call("ForegroundServiceModule", "startService");
        // The shadow application holds the started intent; the test then builds NotifyService from
        // it and runs create and one start command itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());

        NotifyService service = Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Running in the background", text(shown, Notification.EXTRA_TEXT));
        assertEquals("Close", shown.actions[0].title.toString());
    }

    @Test
    public void bootStartsBootServiceInTheForegroundAndItsCloseEndsIt() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The boot broadcast reaches its receiver only once the main looper is idled, which is
        // what starts BootService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), started.getComponent().getClassName());

        // Only create is run, and that alone leaves BootService in the foreground with its
        // notification.
        BootService service = Robolectric.buildService(BootService.class, started).create().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Running in the background", text(shown, Notification.EXTRA_TEXT));

        // its Close starts NotifyService with the close request, which ends the process
        shown.actions[0].actionIntent.send();
        // Sending the Close PendingIntent shows up as the next started service. START_NOT_STICKY
        // from the close request means the system will not restart NotifyService.
        Intent close = shadowOf(app).getNextStartedService();
        NotifyService notify = Robolectric.buildService(NotifyService.class, close).create().get();
        assertEquals(Service.START_NOT_STICKY, notify.onStartCommand(close, 0, 1));
    }

    @Test
    public void bluetoothSettingsOpenFromTheCurrentScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        js.onHostResume(activity);
        js.call("BluetoothUtilsModule", "openBluetoothSetting");
        // Settings opens from the activity itself, so that activity's shadow, not the
        // application's, records the intent.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The phone's calendar store: calendar 1 holds the events given. */
    public static class Calendars extends ContentProvider {
        /**
         * Rows of the events table in column order _id, title, dtstart, dtend, description, rrule,
         * deleted. It is static, so tests can fill it after the provider is built, and it outlives
         * each test unless cleared.
         */
        static final List<Object[]> events = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c;
            // Answers by path: /calendars yields calendar 1 only while some event exists, /events
            // yields every stored row, and any other query is the reminders lookup with the event
            // id in args[0].
            if (uri.getPath().equals("/calendars")) {
                c = new MatrixCursor(new String[]{"_id"});
                if (!events.isEmpty()) c.addRow(new Object[]{1});
            } else if (uri.getPath().equals("/events")) {
                c = new MatrixCursor(new String[]{"_id", "title", "dtstart", "dtend", "description", "rrule", "deleted"});
                for (Object[] event : events) c.addRow(event);
            } else {
                c = new MatrixCursor(new String[]{"minutes"});
                // Event 1 gets a 10-minute reminder and event 6 one of 40320 minutes, which is 28
                // days; other ids get none.
                if (args[0].equals("1")) c.addRow(new Object[]{"10"});
                if (args[0].equals("6")) c.addRow(new Object[]{"40320"});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void calendarGivesUpcomingEventsWithTheirReminderTime() throws Exception {
        Robolectric.buildContentProvider(Calendars.class).create("com.android.calendar");
        // With no events the calendars query is empty, and so is the result.
        assertEquals(0, ((ReadableArray) value("CalendarUtilsModule", "getCalendar")).size());

        long start = System.currentTimeMillis() + 24 * 3600_000L;
        // Only Dentist counts: Gone has deleted set to 1, and Past began 24 hours ago without a
        // rule.
        Calendars.events.add(new Object[]{1, "Dentist", start, start + 3600_000L, "Bring card", null, 0});
        Calendars.events.add(new Object[]{2, "Gone", start, start + 3600_000L, null, null, 1});
        Calendars.events.add(new Object[]{3, "Past", start - 48 * 3600_000L, null, null, null, 0});
        ReadableArray list = (ReadableArray) value("CalendarUtilsModule", "getCalendar");
        assertEquals(1, list.size());
        ReadableMap dentist = list.getMap(0);
        assertEquals("Dentist", dentist.getString("title"));
        // The 10-minute reminder of event 1 puts remindDate 600,000 ms before the start.
        assertEquals(start - 10 * 60_000L, (long) dentist.getDouble("remindDate"));

        // a daily event begun three days ago comes next tomorrow, at its hour
        Calendar daily = Calendar.getInstance();
        // Walk starts 73 hours ago, and four days later is 23 hours ahead: its next daily
        // occurrence. With no reminder row, that time is its remindDate, and being before
        // Dentist's 23 h 50 min it becomes item 0.
        daily.add(Calendar.HOUR, -3 * 24 - 1);
        Calendars.events.add(new Object[]{4, "Walk", daily.getTimeInMillis(), null, null, "FREQ=DAILY", 0});
        daily.add(Calendar.DATE, 4);
        assertEquals(daily.getTimeInMillis(), (long) ((ReadableArray) value("CalendarUtilsModule", "getCalendar")).getMap(0).getDouble("remindDate"));
    }

    @Test
    public void aReminderFourWeeksAheadIsDueFourWeeksBeforeTheEvent() throws Exception {
        Robolectric.buildContentProvider(Calendars.class).create("com.android.calendar");
        long start = System.currentTimeMillis() + 30 * 24 * 3600_000L;
        Calendars.events.add(new Object[]{6, "Trip", start, null, null, null, 0});
        try {
            ReadableArray list = (ReadableArray) value("CalendarUtilsModule", "getCalendar");
            // 40320 minutes is 2,419,200,000 ms, above Integer.MAX_VALUE, so this expected value
            // holds only if the reminder offset is computed in long arithmetic.
            assertEquals(start - 28 * 24 * 3600_000L, (long) list.getMap(0).getDouble("remindDate"));
        } finally {
            // Clearing in finally keeps Trip out of later tests even when the assert fails.
            Calendars.events.clear();
        }
    }

    /** Now moved by the days and hours given. */
    private static Calendar at(int days, int hours) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR, hours);
        at.add(Calendar.DATE, days);
        return at;
    }

    /** The reminders sent for a repeating event begun at start, alone in the phone's calendar. */
    private ReadableArray sent(Calendar start, String rule) throws Exception {
        // Rebuilt on each call, the provider serves only event 5, which has no reminder row, so
        // each remindDate is the occurrence time itself.
        Robolectric.buildContentProvider(Calendars.class).create("com.android.calendar");
        Calendars.events.add(new Object[]{5, "Series", start.getTimeInMillis(), null, null, rule, 0});
        try {
            return (ReadableArray) value("CalendarUtilsModule", "getCalendar");
        } finally {
            Calendars.events.clear();
        }
    }

    @Test
    public void aDailySeriesBegunLongAgoIsCaughtUpToNow() throws Exception {
        // Begun 1100 days ago plus one hour, the series next falls one hour from now, which is the
        // start moved forward 1100 days.
        Calendar start = at(-1100, 1);
        ReadableArray list = sent(start, "FREQ=DAILY");
        start.add(Calendar.DATE, 1100);
        assertEquals(start.getTimeInMillis(), (long) list.getMap(0).getDouble("remindDate"));
    }

    @Test
    public void countIsCountedFromTheSeriesStart() throws Exception {
        // Five daily occurrences from three days ago plus one hour fall on days -3 to +1. Only
        // today's, an hour ahead, and tomorrow's are still to come, giving 2.
        assertEquals(2, sent(at(-3, 1), "FREQ=DAILY;COUNT=5").size());
    }

    @Test
    public void untilKeepsItsLastDayAndNothingAfter() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Weekly from 14 days ago plus one hour, occurrences fall on days -14, -7, 0 and 7. UNTIL
        // on day 7's date keeps that last one, so today's and day 7's give 2.
        assertEquals(2, sent(at(-14, 1), "FREQ=WEEKLY;UNTIL=" + day.format(at(7, 1).getTime())).size());
        // Daily from three days ago minus one hour, until today's date: today's occurrence was an
        // hour ago and tomorrow's is after UNTIL, so none remain.
        assertEquals(0, sent(at(-3, -1), "FREQ=DAILY;UNTIL=" + day.format(at(0, -1).getTime())).size());
    }

    @Test
    public void filesAreWrittenReadConvertedAndDeletedInTheCacheOnly() throws Exception {
        String m = "FileUtilsModule";
        assertEquals(true, value(m, "write", "hello\nwatch", "notes", "a.txt"));
        // read gives the text back with a trailing newline; once the file is deleted it gives
        // null.
        assertEquals("hello\nwatch\n", value(m, "read", "notes", "a.txt"));
        assertEquals(true, value(m, "delete", "notes", "a.txt"));
        assertNull(value(m, "read", "notes", "a.txt"));
        // A folder or name with ../ that leaves the cache folder is refused: write answers false
        // and getFilePath null.
        assertEquals(false, value(m, "write", "x", "../files", "b.txt"));
        assertNull(value(m, "getFilePath", "notes", "../../b.txt"));

        // a 2x3 PNG becomes a 24-bit BMP: rows padded to 8 bytes after the 54-byte header
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==";
        assertEquals(true, value(m, "writeBmp", png, "faces", "f.bmp"));
        // Offsets follow the BMP header, all little-endian: file size at 2, width at 18, height at
        // 22, bits per pixel at 28. Each 2-pixel row takes 6 bytes padded to 8, a multiple of 4,
        // so the size is 54 + 3 × 8 = 78.
        ByteBuffer bmp = ByteBuffer.wrap(Files.readAllBytes(new File((String) value(m, "getFilePath", "faces", "f.bmp")).toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("BM", new String(bmp.array(), 0, 2));
        assertEquals(78, bmp.getInt(2));
        assertEquals(2, bmp.getInt(18));
        assertEquals(3, bmp.getInt(22));
        assertEquals(24, bmp.getShort(28));
        assertEquals(78, bmp.capacity());
        // Only checks that reading the written BMP back yields a value.
        assertNotNull(value(m, "readBmp", "faces", "f.bmp"));
    }

    @Test
    public void timerFiresUnlessCleared() throws Exception {
        js.call("TimerUtilsModule", "setTimeout", 7, 100);
        js.call("TimerUtilsModule", "setTimeout", 8, 100);
        // Timer 8 is cleared before the host idles 300 ms, well past the 100 ms delay, so only
        // timer 7 fires, with its id as the payload.
        js.call("TimerUtilsModule", "clearTimeout", 8);
        JsHost.idle(300);
        assertEquals(List.of("7"), events("TimerUtilsEvent"));
    }

    @Test
    public void pushMessagesAndAccountMigrationReachJavaScript() throws Exception {
        assertEquals(true, value("PushMessageModule", "init"));
        // init answers true having already emitted two events: type 0 with the token and type 1
        // with a message. Numbers come out as doubles in the JSON.
        assertEquals(List.of("{\"type\":0.0,\"content\":\"token\"}", "{\"type\":1.0,\"content\":\"message\"}"), events("PushMessageEvent"));

        EventBus.getDefault().post(new AccountMigrationEvent());
        js.call("AccountMigrationProtocolModule", "enableEvent", true);
        EventBus.getDefault().post(new AccountMigrationEvent());
        // The migration posted before enableEvent is not forwarded, so of the two posts only the
        // second yields an event.
        assertEquals(1, events("AccountMigrationEvent").size());
    }

    @Test
    public void logDataIsPrintedAndInstabugSwitchKept() throws Exception {
        js.call("LogDataModule", "setLogData", "ZeTime", "1.2");
        js.call("LogDataModule", "print");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogDataModule");
        // print logs the values given to setLogData under the tag LogDataModule. With no watch
        // connected, isConnected is false and the paired list is empty.
        assertEquals("device=ZeTime, isConnected=false, fwVersion=1.2, pairedDevice=[]", logs.get(logs.size() - 1).msg);
        assertEquals(false, value("LogDataModule", "isEnableInstabug"));
        // The switch starts off, and enableInstabug with true turns it on.
        value("LogDataModule", "enableInstabug", true);
        assertEquals(true, value("LogDataModule", "isEnableInstabug"));
    }

    @Test
    public void logDataSaysConnectedWhileTheWatchIs() throws Exception {
        value("WearableModule", "init", "Fake");
        js.call("WearableModule", "connect", Map.of("name", "watch", "mac", "AA:BB"));
        // After init with Fake and a connect call, idling 1500 ms gives the connection time to
        // complete before print reads its state.
        JsHost.idle(1500);
        js.call("LogDataModule", "print");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogDataModule");
        assertTrue(logs.get(logs.size() - 1).msg.contains("isConnected=true"));
        value("WearableModule", "init", "Empty");
    }
}
