package cn.selnorex.bluetoothsdk.app;

import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.CustomizeReply;
import cn.selnorex.bluetoothsdk.model.HeartRateData;
import cn.selnorex.bluetoothsdk.model.ReminderData;
import cn.selnorex.bluetoothsdk.model.SleepData;
import cn.selnorex.bluetoothsdk.model.SportData;
import cn.selnorex.bluetoothsdk.model.WeatherData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the watch behind the vendor's SDK (a device, not rebuilt): the state the watch keeps,
 * which BluetoothSDK's setters write and its getters read back, the history it records while worn,
 * and the events its buttons send. A wearer (or a test) adds records and sends events here.
 */
public class Watch {
    /** Serial number; characters 5-6 name the model: 31 ZeTime, 35 ZeTime Petite, 33 ZeFit4, 34 ZeFit4 HR. */
    public static String serial = "ZT00031A00001";
    /** Firmware parts: Apollo, Nordic, Picture, TouchPanel, HeartRate, then the build. */
    public static String version = "A1.00R1.00T1.00H1.00B1.0";
    public static int battery = 100;

    // History recorded on the watch until the app deletes it
    public static final LinkedList<SportData> sportHistory = new LinkedList<>();
    public static final LinkedList<HeartRateData> heartRateHistory = new LinkedList<>();
    public static final LinkedList<SleepData> sleepHistory = new LinkedList<>();

    // What the phone sent the watch
    public static final List<Object[]> notifications = new ArrayList<>();
    public static List<WeatherData> weather = new ArrayList<>();
    public static String weatherCity;
    public static final List<Object> calendarDays = new ArrayList<>();
    public static int[] calendarMonths = new int[8];
    public static final List<String> customWatchFaces = new ArrayList<>();
    public static String song;
    public static boolean playing;

    // Settings
    static boolean[] switches;
    static int[] shockModes;
    static int unit, usageHabits, caloriesType, textSize, powerOffMode, brightScreenTime, snoozeTime, hrFrequency;
    static boolean activityTracking;
    static int analogMode;
    static boolean analogDial;
    static int[] autoSleep;
    static Object[] doNotDisturb;
    static int[] goals;
    static int[] hrAlarm;
    static int[] inactivity;
    static int[] timeSurface;
    static int[] buttons;
    static Object[] userInfo;
    public static String language;
    static Object[] secondTimeZone;
    static final LinkedList<ReminderData> reminders = new LinkedList<>();
    static final ArrayList<CustomizeReply> replies = new ArrayList<>();

    // Clock and hands
    static long clockOffsetMillis;
    static int[] timeZone = {1, 0, 0};
    public static boolean timeLocked;
    public static int hourHandSteps;
    public static int minuteHandSteps;
    public static boolean hourHandRunning;
    public static boolean minuteHandRunning;
    public static boolean bound;
    static boolean binding;
    public static boolean updateMode;

    // Listeners the app registered, by the event codes they receive
    static ResultCallBack musicListener, volumeListener, photoListener, findPhoneListener, phoneListener,
            smsReplyListener, socialReplyListener;

    static {
        restoreFactory();
    }

    /** Factory settings; the histories and stored items are emptied. */
    public static synchronized void restoreFactory() {
        switches = new boolean[16];
        Arrays.fill(switches, true);
        switches[3] = false; // automatic sleep
        shockModes = new int[]{2, 2, 7, 2, 2, 2, 2, 2};
        unit = 1;
        usageHabits = 1;
        caloriesType = 0;
        textSize = 0;
        powerOffMode = 0;
        brightScreenTime = 5;
        snoozeTime = 5;
        hrFrequency = 0;
        activityTracking = true;
        analogMode = 1;
        analogDial = false;
        autoSleep = new int[]{22, 0, 7, 0, 127};
        doNotDisturb = new Object[]{false, 22, 0, 7, 0};
        goals = new int[]{10000, 350, 8, 8, 30};
        hrAlarm = new int[]{0, 180, 40};
        inactivity = new int[]{0, 31, 60, 9, 0, 18, 0};
        timeSurface = new int[]{1, 1, 0, 0, 0, 1};
        buttons = new int[]{0, 0, 0, 0};
        userInfo = new Object[]{0, 30, 170, 70f};
        language = "en";
        secondTimeZone = new Object[]{"GMT", ""};
        reminders.clear();
        replies.clear();
        sportHistory.clear();
        heartRateHistory.clear();
        sleepHistory.clear();
        customWatchFaces.clear();
        notifications.clear();
        weather = new ArrayList<>();
        weatherCity = null;
        calendarDays.clear();
        calendarMonths = new int[8];
        clockOffsetMillis = 0;
        timeZone = new int[]{1, 0, 0};
        hourHandSteps = 0;
        minuteHandSteps = 0;
        hourHandRunning = false;
        minuteHandRunning = false;
        bound = false;
        binding = false;
        timeLocked = false;
        updateMode = false;
    }

    /**
     * The watch sends an event (a button, a reply chosen on it): it reaches the listener the app
     * registered for its code, as the SDK delivers it.
     */
    public static void send(int code, Object... values) {
        ResultCallBack listener;
        if (code >= 600 && code <= 604) {
            listener = musicListener;
        } else if (code == 605 || code == 606) {
            listener = photoListener;
        } else if (code == 607 || code == 608) {
            listener = findPhoneListener;
        } else if (code == 609) {
            listener = volumeListener;
        } else if (code == 612 || code == 613) {
            listener = phoneListener;
        } else if (code == 617) {
            listener = smsReplyListener;
        } else if (code == 619) {
            listener = socialReplyListener;
        } else {
            return;
        }
        if (listener != null) {
            BluetoothSDK.deliver(listener, code, values);
        }
    }
}
