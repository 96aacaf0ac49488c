/*
 * Starts the app through a MainApplication subclass that first sets a default SMS app and a
 * default dialer. A TelecomManager shadow records the call keys pressed. Each test sets up the
 * virtual watch by calling WearableModule.init "Fake" through JsHost. It then feeds phone-side
 * input: notifications posted to the WearableNotification listener, change notices for SMS and MMS
 * stores served by Messages, phone-state broadcasts and music metadata broadcasts. After idling
 * virtual time, it checks the exact log lines recorded under the NotifyProtocol and MusicProtocol
 * tags. The watch-to-phone direction calls pressCall, reply and press on the fake protocols, then
 * checks the recorded call keys, the last sent SMS and the dispatched media keys.
 */
package com.ralledex.wearable.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;

import com.facebook.react.bridge.ReadableArray;
import com.obmedex.app.universal.JsHost;
import com.obmedex.app.universal.MainApplication;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.bridge.WearableReactPackage;
import com.ralledex.wearable.fake.universal.MusicProtocol;
import com.ralledex.wearable.fake.universal.NotifyProtocol;
import com.ralledex.wearable.fake.universal.SmsReplyProtocol;
import com.ralledex.wearable.notification.WearableNotification;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.IWearableProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * What the phone relays to the virtual watch and what the watch asks back, through the linkers
 * and observers as MainApplication starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneLinkersTest.Phone.class, shadows = PhoneLinkersTest.CallKeys.class)
public class PhoneLinkersTest {

    /** The phone as the app finds it at start: a default SMS app and dialer are set. */
    public static class Phone extends MainApplication {
        /**
         * The defaults are set before super.onCreate, so they are already in place when
         * MainApplication starts its linkers and observers. They are also the packages the filter
         * test expects to be dropped.
         */
        @Override
        public void onCreate() {
            ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
            shadowOf(getSystemService(TelecomManager.class)).setDefaultDialerPackage("com.android.dialer");
            super.onCreate();
        }
    }

    /** Records the call keys the app presses on the phone. */
    @Implements(TelecomManager.class)
    public static class CallKeys extends ShadowTelecomManager {
        /**
         * The list is static so the test can read it, whichever shadow instance Robolectric made.
         * It persists across tests, so each check clears it before pressing keys.
         */
        static final List<String> pressed = new ArrayList<>();

        /**
         * An accept from the watch is recorded as "accept", and endCall (used for a reject) as
         * "end". endCall returns true, as if the call had ended.
         */
        @Implementation
        protected void acceptRingingCall() {
            pressed.add("accept");
        }

        @Implementation
        public boolean endCall() {
            pressed.add("end");
            return true;
        }
    }

    /** The phone's SMS and MMS stores, one new message each. */
    public static class Messages extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getAuthority() + uri.getPath();
            MatrixCursor c;
            if (path.equals("sms/inbox")) {
                c = new MatrixCursor(new String[]{"_id", "address", "read", "body", "date"});
                c.addRow(new Object[]{1, "5550100", 0, "See you at 6", System.currentTimeMillis()});
            } else if (path.equals("mms/inbox")) {
                c = new MatrixCursor(new String[]{"_id", "date"});
                c.addRow(new Object[]{"7", System.currentTimeMillis() / 1000});
            } else if (path.equals("mms/part")) {
                c = new MatrixCursor(new String[]{"_id", "ct", "_data", "text"});
                c.addRow(new Object[]{"1", "application/smil", null, null});
                c.addRow(new Object[]{"2", "text/plain", null, "Beach photo"});
            } else {
                c = new MatrixCursor(new String[]{"address"});
                c.addRow(new Object[]{"+1 555-0123"});
            }
            return c;
        }

        /**
         * The remaining provider calls do nothing: onCreate reports success, and inserts, deletes
         * and updates change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test gets a new JsHost with the wearable package. init "Fake" must resolve to true
     * within 2000 ms, or the test fails here.
     */
    private JsHost watch() throws Exception {
        JsHost js = new JsHost(app).add(Collections.singletonList(new WearableReactPackage()));
        assertEquals(true, JsHost.await(js.call("WearableModule", "init", "Fake"), 2000).value);
        return js;
    }

    /**
     * Only an exact match of a whole message under the tag counts; a line that merely contains the
     * text is not enough.
     */
    private static boolean reached(String tag, String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(line)) return true;
        }
        return false;
    }

    /**
     * Asks the factory's current manager for the protocol, so after a new init it returns that
     * device's instance.
     */
    private static <T extends IWearableProtocol> T protocol(Class<T> type) {
        return WearableFactory.instance().getProtocol(type);
    }

    /**
     * Wraps the notification as posted by pkg now, with id 1, no tag, and this process's uid and
     * user; pkg also serves as the op package.
     */
    private static StatusBarNotification posted(String pkg, Notification notification) {
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /**
     * Every test message is built on channel "chat" with the system app icon; the caller sets the
     * title and text.
     */
    private Notification.Builder message(String title, String text) {
        return new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text);
    }

    @Test
    public void notificationsReachTheWatchUnlessTheAppIsSwitchedOff() throws Exception {
        JsHost js = watch();
        String self = app.getPackageName();
        // Access reads as off until the secure setting enabled_notification_listeners holds
        // "package/listener class".
        assertEquals(false, JsHost.await(js.call("NotificationModule", "isNotificationEnabled"), 1000).value);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                self + "/" + WearableNotification.class.getName());
        assertEquals(true, JsHost.await(js.call("NotificationModule", "isNotificationEnabled"), 1000).value);

        // the installed launcher apps are listed once the app filter has read them
        boolean listed = false;
        // The list is polled up to 50 times, each call waiting up to 1 s, until this app's own
        // package appears and is marked enabled.
        for (int i = 0; i < 50 && !listed; i++) {
            ReadableArray apps = (ReadableArray) JsHost.await(js.call("NotificationModule", "getAllApplication"), 1000).value;
            for (int j = 0; j < apps.size(); j++) {
                listed |= apps.getMap(j).getString("packageName").equals(self) && apps.getMap(j).getBoolean("isEnable");
            }
        }
        assertTrue(listed);
        JsHost.idle(300);

        WearableNotification listener = Robolectric.setupService(WearableNotification.class);
        // Reminder type 2 for this app shows up as mode=2. org.chat has no type set and shows
        // mode=0.
        JsHost.await(js.call("NotificationModule", "setReminderType", self, 2), 1000);
        listener.onNotificationPosted(posted(self, message("Ann", "Lunch?").build()));
        listener.onNotificationPosted(posted("org.chat", message("Bob", "\u202AHi\u202C").build()));
        JsHost.idle(0); // the phone's notifications go through local broadcasts before the switch below
        // Once this app is switched off, its next message, "Still there?", must not reach the
        // watch. Its earlier "Lunch?" still did.
        JsHost.await(js.call("NotificationModule", "enableNotification", self, false), 1000);
        listener.onNotificationPosted(posted(self, message("Ann", "Still there?").build()));
        JsHost.idle(1500);

        assertTrue(reached("NotifyProtocol", "[sendMessageNotify] app=" + self + " title=Ann content=Lunch? mode=2"));
        assertTrue(reached("NotifyProtocol", "[sendMessageNotify] app=org.chat title=Bob content=Hi mode=0"));
        assertFalse(reached("NotifyProtocol", "[sendMessageNotify] app=" + self + " title=Ann content=Still there? mode=2"));
    }

    @Test
    public void smsMmsAndCallsReachTheWatchWhichAnswersCallsAndSms() throws Exception {
        watch();
        // The permissions let the app's observers read the message stores and the phone state.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_MMS, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildContentProvider(Messages.class).create("sms");
        Robolectric.buildContentProvider(Messages.class).create("mms");
        // The change notices trigger the app's content observers, which then query the inboxes
        // above.
        app.getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        app.getContentResolver().notifyChange(Uri.parse("content://mms"), null);

        // A ringing state plus a phone-state broadcast with number 5550100 must produce
        // sendPhoneCall with an empty contact and that number.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        JsHost.idle(1500);

        assertTrue(reached("NotifyProtocol", "[sendSmsNotify] contact= 5550100 body=See you at 6"));
        // The MMS arrives as its sender's digits and the text of its text/plain part; the SMIL
        // part adds nothing to the body.
        assertTrue(reached("NotifyProtocol", "[sendSmsNotify] contact= 15550123 body=Beach photo"));
        assertTrue(reached("NotifyProtocol", "[sendPhoneCall] contact= number=5550100"));

        // After clearing, ACCEPT must reach acceptRingingCall and REJECT must reach endCall, in
        // that order.
        CallKeys.pressed.clear();
        ((NotifyProtocol) protocol(INotifyProtocol.class)).pressCall(INotifyProtocol.PhoneCallControl.ACCEPT);
        ((NotifyProtocol) protocol(INotifyProtocol.class)).pressCall(INotifyProtocol.PhoneCallControl.REJECT);
        assertEquals(List.of("accept", "end"), CallKeys.pressed);

        ((SmsReplyProtocol) protocol(ISmsReplyProtocol.class)).reply("5550100", "Running late");
        SmsManager sms = SmsManager.getDefault();
        assertEquals("5550100", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Running late", shadowOf(sms).getLastSentTextMessageParams().getText());
    }

    @Test
    public void filtersDropSystemPhoneSmsEmptyAndSummaryNotifications() throws Exception {
        watch();
        WearableNotification listener = Robolectric.setupService(WearableNotification.class);
        // Only three posts must survive. Dropped are: WhatsApp's "3 new messages" under its own
        // name, posts from the default SMS app, MMS service, dialer, telecom and system UI, and
        // org.chat's posts with empty or "NULL" text. org.chat's "Chat" with "3 new messages" is
        // kept, so that text alone does not drop a post.
        String[][] posts = {
                {"com.whatsapp", "Ann", "Hi"}, {"com.whatsapp", "WhatsApp", "3 new messages"},
                {"org.chat", "Chat", "3 new messages"}, {"com.kakao.talk", "Bo", "Yo"},
                {"com.android.messaging", "Cy", "Sms"}, {"com.android.mms.service", "Cy", "Mms"},
                {"com.android.dialer", "Missed call", "Dee"}, {"com.android.server.telecom", "Call", "Dee"},
                {"com.android.systemui", "USB", "Charging"}, {"org.chat", "Ann", ""}, {"org.chat", "Ann", "NULL"}};
        for (String[] post : posts) {
            listener.onNotificationPosted(posted(post[0], message(post[1], post[2]).build()));
        }
        JsHost.idle(1500);
        // Collecting every message under the tag makes any extra send fail the equality check, not
        // only a missing one.
        Set<String> sent = new TreeSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotifyProtocol")) sent.add(item.msg);
        assertEquals(Set.of("[sendMessageNotify] app=com.kakao.talk title=Bo content=Yo mode=0",
                "[sendMessageNotify] app=com.whatsapp title=Ann content=Hi mode=0",
                "[sendMessageNotify] app=org.chat title=Chat content=3 new messages mode=0"), sent);
    }

    @Test
    public void aStyledTitleReachesTheWatch() throws Exception {
        watch();
        WearableNotification listener = Robolectric.setupService(WearableNotification.class);
        SpannableString title = new SpannableString("Ann");
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        // The title is replaced by a bold "Ann" span, and the watch must get plain "Ann".
        listener.onNotificationPosted(posted("org.chat", message("", "Lunch?").setContentTitle(title).build()));
        JsHost.idle(1500);
        assertTrue(reached("NotifyProtocol", "[sendMessageNotify] app=org.chat title=Ann content=Lunch? mode=0"));
    }

    @Test
    public void watchMusicKeysDriveThePhonesMediaAndSeeTheTrack() throws Exception {
        watch();
        JsHost.idle(1500); // the virtual watch presses one key of its own when it is set up
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Clearing first means only the watch's presses below are counted.
        shadowOf(audio).clearDispatchedMediaKeyEvents();
        // With a maximum of 15 and the volume at 7, VOLUME_DOWN must lower the music stream to 6.
        shadowOf(audio).setStreamMaxVolume(15);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);

        // The metadata broadcast names the track "Blue". idle(0) delivers it before the presses,
        // so the watch sees the track.
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Blue"));
        JsHost.idle(0);
        MusicProtocol music = (MusicProtocol) protocol(IMusicProtocol.class);
        music.press(IMusicProtocol.MusicControl.NEXT);
        music.press(IMusicProtocol.MusicControl.PAUSE);
        music.press(IMusicProtocol.MusicControl.VOLUME_DOWN);
        JsHost.idle(1500);

        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        // Four media key events are expected, NEXT at the start and PAUSE at the end.
        assertEquals(4, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, keys.get(3).getKeyCode());
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Both a playing report and a paused report for "Blue" must have reached the watch.
        assertTrue(reached("MusicProtocol", "[setCurrentMusic] name=Blue isPlaying=true"));
        assertTrue(reached("MusicProtocol", "[setCurrentMusic] name=Blue isPlaying=false"));
    }

    @Test
    public void aPlayPauseKeyWhileMusicPlaysTellsTheWatchItPaused() throws Exception {
        watch();
        JsHost.idle(1500); // the virtual watch presses one key of its own when it is set up
        // Because music reads as active, a PLAY_PAUSE from the watch must be reported as paused.
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(true);
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Gold"));
        JsHost.idle(0);
        ((MusicProtocol) protocol(IMusicProtocol.class)).press(IMusicProtocol.MusicControl.PLAY_PAUSE);
        JsHost.idle(1500);
        assertTrue(reached("MusicProtocol", "[setCurrentMusic] name=Gold isPlaying=false"));
    }

    @Test
    public void linkersMoveToEachNewDevice() throws Exception {
        JsHost js = watch();
        MusicProtocol first = (MusicProtocol) protocol(IMusicProtocol.class);
        JsHost.idle(1500); // the virtual watch presses one key of its own when it is set up
        // Switching to the "Empty" device detaches the linkers, so the "Red" track is not
        // reported.
        JsHost.await(js.call("WearableModule", "init", "Empty"), 2000);
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Red"));
        JsHost.idle(1500);
        assertFalse(reached("MusicProtocol", "[setCurrentMusic] name=Red isPlaying=true"));

        // A new "Fake" init gives a new protocol instance. The linkers must follow it: the reject,
        // the SMS reply and the "Green" track all work through the new device.
        JsHost.await(js.call("WearableModule", "init", "Fake"), 2000);
        assertNotSame(first, protocol(IMusicProtocol.class));
        CallKeys.pressed.clear();
        ((NotifyProtocol) protocol(INotifyProtocol.class)).pressCall(INotifyProtocol.PhoneCallControl.REJECT);
        assertEquals(List.of("end"), CallKeys.pressed);
        ((SmsReplyProtocol) protocol(ISmsReplyProtocol.class)).reply("5550199", "Ok");
        assertEquals("Ok", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Green"));
        JsHost.idle(1500);
        assertTrue(reached("MusicProtocol", "[setCurrentMusic] name=Green isPlaying=true"));
    }
}
