package cn.selnorex.bluetoothsdk.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.selnorex.bluetoothsdk.interfaces.BluetoothScanCallBack;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.CalendarData;
import cn.selnorex.bluetoothsdk.model.CustomizeReply;
import cn.selnorex.bluetoothsdk.model.HeartRateData;
import cn.selnorex.bluetoothsdk.model.ReminderData;
import cn.selnorex.bluetoothsdk.model.SleepData;
import cn.selnorex.bluetoothsdk.model.SportData;
import cn.selnorex.bluetoothsdk.model.SwitchType;
import cn.selnorex.bluetoothsdk.model.WeatherData;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stand-in for the watch vendor's Bluetooth SDK (not served; the watch is a device, not rebuilt).
 * It keeps the members the app calls and plays the watch with {@link Watch}: the SDK service is up
 * between initSDK and endSDK, a watch with a valid address connects, each command is answered on the
 * main thread from the watch's state (setters are read back by getters in the shapes the SDK gives),
 * and a command without a connection fails. Connection and service changes are posted on EventBus
 * as the strings the app listens for.
 */
public class BluetoothSDK {
    private static final String TAG = "BluetoothSDK";
    public static final String ACTION_CONNECTED = "cn.selnorex.bluetooth.connected";
    public static final String ACTION_DISCONNECTED = "cn.selnorex.bluetooth.disconnected";
    public static final String ACTION_SERVICE_INIT = "cn.selnorex.bluetooth.service.init";
    public static final String ACTION_SERVICE_END = "cn.selnorex.bluetooth.service.end";

    /** Failure codes handed to onFail. */
    public static final int ERROR_NOT_CONNECTED = 1;
    public static final int ERROR_NOT_FOUND = 2;
    public static final int ERROR_NO_SERVICE = 3;

    private static Context context;
    private static boolean connected;
    private static boolean autoReconnect = true;
    private static BluetoothAdapter.LeScanCallback scanCallback;

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    static void deliver(final ResultCallBack callBack, final int code, final Object... values) {
        if (callBack != null) {
            main().post(() -> callBack.onSuccess(code, values));
        }
    }

    private static void fail(final ResultCallBack callBack, final int code) {
        if (callBack != null) {
            main().post(() -> callBack.onFail(code));
        }
    }

    private static void post(final String event) {
        main().post(() -> EventBus.getDefault().post(event));
    }

    /** Runs a command on the connected watch, or fails it. */
    private static boolean command(ResultCallBack callBack) {
        if (!connected) {
            fail(callBack, ERROR_NOT_CONNECTED);
            return false;
        }
        return true;
    }

    private static void done(ResultCallBack callBack) {
        deliver(callBack, 0);
    }

    // ---- service and connection ----

    public static void initSDK(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        post(ACTION_SERVICE_INIT);
    }

    public static void endSDK() {
        boolean wasConnected = connected;
        connected = false;
        context = null;
        if (wasConnected) {
            post(ACTION_DISCONNECTED);
        }
        post(ACTION_SERVICE_END);
    }

    public static void restartSDK() {
        if (context == null) {
            throw new IllegalStateException("SDK not initialized");
        }
        Context ctx = context;
        endSDK();
        initSDK(ctx);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setIsAutoReconnect(boolean auto) {
        autoReconnect = auto;
    }

    public static void connectByMAC(ResultCallBack callBack, String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (context == null) {
            fail(callBack, ERROR_NO_SERVICE);
            return;
        }
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        connected = true;
        Watch.updateMode = false;
        deliver(callBack, 0);
        post(ACTION_CONNECTED);
    }

    public static void disConnect(ResultCallBack callBack) {
        boolean wasConnected = connected;
        connected = false;
        deliver(callBack, 0);
        if (wasConnected) {
            post(ACTION_DISCONNECTED);
        }
    }

    public static void startScan(final BluetoothScanCallBack callBack, UUID[] serviceUuids) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callBack.onStopScan(false);
            return;
        }
        stopScan();
        scanCallback = (device, rssi, scanRecord) -> callBack.onLeScan(device, rssi);
        adapter.startLeScan(serviceUuids, scanCallback);
    }

    public static void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (scanCallback != null && adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanCallback = null;
    }

    // ---- binding and device ----

    public static void bindStart(ResultCallBack callBack) {
        if (command(callBack)) {
            Watch.binding = true;
            done(callBack);
        }
    }

    public static void bindStartQRCode(ResultCallBack callBack) {
        bindStart(callBack);
    }

    public static void bindEnd(ResultCallBack callBack) {
        if (!command(callBack)) {
            return;
        }
        if (!Watch.binding) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        Watch.binding = false;
        Watch.bound = true;
        done(callBack);
    }

    public static void getSN(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.serial);
    }

    public static void getBatteryPower(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.battery);
    }

    public static void getDeviceVersionWithBuild(ResultCallBack callBack) {
        if (!command(callBack)) return;
        if (!Watch.version.contains("B")) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        deliver(callBack, 0, Watch.version);
    }

    public static void getDeviceVersion(ResultCallBack callBack) {
        if (!command(callBack)) return;
        int build = Watch.version.indexOf('B');
        deliver(callBack, 0, build < 0 ? Watch.version : Watch.version.substring(0, build));
    }

    /** The watch's reply to the time adjustment SDK's verification, as raw bytes. */
    public static void getVerifyReply(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, (Object) Watch.serial.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static void restoreFactory(ResultCallBack callBack) {
        if (command(callBack)) {
            Watch.restoreFactory();
            done(callBack);
        }
    }

    // ---- firmware update ----

    public static void enterUpdateMode(ResultCallBack callBack, String... paths) {
        if (command(callBack)) {
            // The watch restarts into its boot loader, which advertises under its update name.
            Watch.updateMode = true;
            done(callBack);
        }
    }

    public static void startUpdate(ResultCallBack callBack, String address, String touchPath, String[] pictures,
                                   String languagePath, String apolloPath) {
        List<String> files = new ArrayList<>();
        files.add(touchPath);
        if (pictures != null) {
            for (String picture : pictures) files.add(picture);
        }
        files.add(languagePath);
        files.add(apolloPath);
        transfer(callBack, address, files);
    }

    public static void startUpdate(ResultCallBack callBack, String address, String touchPath, String picturePath,
                                   String fontPath, String languagePath, String nordicPath) {
        List<String> files = new ArrayList<>();
        files.add(touchPath);
        files.add(picturePath);
        files.add(fontPath);
        files.add(languagePath);
        files.add(nordicPath);
        transfer(callBack, address, files);
    }

    /** Sends the given files in 4 KB packets: 701 the total bytes, 700 the bytes sent, 702 the result. */
    private static void transfer(ResultCallBack callBack, String address, List<String> paths) {
        if (!Watch.updateMode || !BluetoothAdapter.checkBluetoothAddress(address)) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        long total = 0;
        for (String path : paths) {
            if (path == null || path.isEmpty()) continue;
            File file = new File(path);
            if (!file.isFile()) {
                deliver(callBack, 702, false);
                return;
            }
            total += file.length();
        }
        deliver(callBack, 701, (int) total);
        for (long sent = Math.min(4096, total); sent < total; sent += 4096) {
            deliver(callBack, 700, (int) sent);
        }
        deliver(callBack, 700, (int) total);
        Watch.updateMode = false;
        deliver(callBack, 702, total > 0);
    }

    // ---- settings ----

    public static void getSwitchSetting(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, new SwitchType(Watch.switches.clone()));
    }

    public static void setSwitchSetting(ResultCallBack callBack, int index, boolean on) {
        if (!command(callBack)) return;
        if (index < 0 || index >= Watch.switches.length) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        Watch.switches[index] = on;
        done(callBack);
    }

    public static void getShockMode(ResultCallBack callBack) {
        if (!command(callBack)) return;
        Object[] modes = new Object[Watch.shockModes.length];
        for (int i = 0; i < modes.length; i++) modes[i] = Watch.shockModes[i];
        deliver(callBack, 0, modes);
    }

    public static void setShockMode(ResultCallBack callBack, int type, int mode) {
        if (!command(callBack)) return;
        if (type < 0 || type >= Watch.shockModes.length || mode < 0) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        Watch.shockModes[type] = mode;
        done(callBack);
    }

    public static void getUnit(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.unit);
    }

    public static void setUnit(ResultCallBack callBack, int unit) {
        if (command(callBack)) {
            Watch.unit = unit;
            done(callBack);
        }
    }

    public static void getUsageHabits(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.usageHabits);
    }

    public static void setUsageHabits(ResultCallBack callBack, int habit) {
        if (command(callBack)) {
            Watch.usageHabits = habit;
            done(callBack);
        }
    }

    public static void getCaloriesType(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.caloriesType);
    }

    public static void setCaloriesType(ResultCallBack callBack, boolean resting) {
        if (command(callBack)) {
            Watch.caloriesType = resting ? 1 : 0;
            done(callBack);
        }
    }

    public static void getNotificationTextSize(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.textSize);
    }

    public static void setNotificationTextSize(ResultCallBack callBack, int size) {
        if (command(callBack)) {
            Watch.textSize = size;
            done(callBack);
        }
    }

    public static void getPowerOffMode(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.powerOffMode);
    }

    public static void setPowerOffMode(ResultCallBack callBack, int mode) {
        if (command(callBack)) {
            Watch.powerOffMode = mode;
            done(callBack);
        }
    }

    public static void getBrightScreenTime(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.brightScreenTime);
    }

    public static void setBrightScreenTime(ResultCallBack callBack, int seconds) {
        if (command(callBack)) {
            Watch.brightScreenTime = seconds;
            done(callBack);
        }
    }

    public static void getSnoozeTime(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.snoozeTime);
    }

    public static void setSnoozeTime(ResultCallBack callBack, int minutes) {
        if (command(callBack)) {
            Watch.snoozeTime = minutes;
            done(callBack);
        }
    }

    public static void getAutoHeartRateFrequency(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.hrFrequency);
    }

    public static void setAutoHeartRateFrequency(ResultCallBack callBack, int minutes) {
        if (command(callBack)) {
            Watch.hrFrequency = minutes;
            done(callBack);
        }
    }

    public static void getActivityTracking(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.activityTracking);
    }

    public static void setActivityTracking(ResultCallBack callBack, boolean on) {
        if (command(callBack)) {
            Watch.activityTracking = on;
            done(callBack);
        }
    }

    public static void getAnalogMode(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.analogMode, Watch.analogDial);
    }

    public static void setAnalogMode(ResultCallBack callBack, int mode, boolean hasDial) {
        if (command(callBack)) {
            Watch.analogMode = mode;
            Watch.analogDial = hasDial;
            done(callBack);
        }
    }

    public static void getAutoSleep(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, boxed(Watch.autoSleep));
    }

    public static void setAutoSleep(ResultCallBack callBack, int startHour, int startMin, int endHour, int endMin,
                                    int repeat) {
        if (command(callBack)) {
            Watch.autoSleep = new int[]{startHour, startMin, endHour, endMin, repeat};
            done(callBack);
        }
    }

    public static void getDoNotDisturb(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.doNotDisturb.clone());
    }

    public static void setDoNotDisturb(ResultCallBack callBack, boolean on, int startHour, int startMin, int endHour,
                                       int endMin) {
        if (command(callBack)) {
            Watch.doNotDisturb = new Object[]{on, startHour, startMin, endHour, endMin};
            done(callBack);
        }
    }

    public static void getGoalSetting(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, boxed(Watch.goals));
    }

    private static void setGoal(ResultCallBack callBack, int index, int value) {
        if (!command(callBack)) return;
        if (value < 0) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        Watch.goals[index] = value;
        done(callBack);
    }

    public static void setStepGoal(ResultCallBack callBack, int steps) {
        setGoal(callBack, 0, steps);
    }

    public static void setCaloriesGoal(ResultCallBack callBack, int calories) {
        setGoal(callBack, 1, calories);
    }

    public static void setDistanceGoal(ResultCallBack callBack, int km) {
        setGoal(callBack, 2, km);
    }

    public static void setSleepGoal(ResultCallBack callBack, int hours) {
        setGoal(callBack, 3, hours);
    }

    public static void setSportTimeGoal(ResultCallBack callBack, int minutes) {
        setGoal(callBack, 4, minutes);
    }

    public static void getHeartRateAlarmThreshold(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, boxed(Watch.hrAlarm));
    }

    public static void setHeartRateAlarmThreshold(ResultCallBack callBack, int on, int max, int min) {
        if (command(callBack)) {
            Watch.hrAlarm = new int[]{on, max, min};
            done(callBack);
        }
    }

    public static void getInactivityAlert(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, boxed(Watch.inactivity));
    }

    public static void setInactivityAlert(ResultCallBack callBack, boolean on, int repeat, int minutes, int startHour,
                                          int startMin, int endHour, int endMin, int stepThreshold) {
        if (command(callBack)) {
            Watch.inactivity = new int[]{on ? 1 : 0, repeat, minutes, startHour, startMin, endHour, endMin};
            done(callBack);
        }
    }

    public static void getUserInfo(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.userInfo.clone());
    }

    public static void setUserInfo(ResultCallBack callBack, int gender, int age, int height, int weight) {
        if (command(callBack)) {
            Watch.userInfo = new Object[]{gender, age, height, (float) weight};
            done(callBack);
        }
    }

    public static void setLanguage(ResultCallBack callBack, String language) {
        if (command(callBack)) {
            Watch.language = language;
            done(callBack);
        }
    }

    public static void getSecondTimeZone(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, Watch.secondTimeZone.clone());
    }

    public static void setSecondTimeZone(ResultCallBack callBack, int east, int hour, int minute, String city) {
        if (command(callBack)) {
            String id = String.format(Locale.ROOT, "GMT%s%02d:%02d", east == 1 ? "+" : "-", hour, minute);
            Watch.secondTimeZone = new Object[]{id, city};
            done(callBack);
        }
    }

    // ---- time format and faces ----

    public static void getTimeSurface(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, boxed(Watch.timeSurface));
    }

    public static void setTimeFormat(ResultCallBack callBack, boolean is12Hours) {
        if (command(callBack)) {
            Watch.timeSurface[1] = is12Hours ? 0 : 1;
            done(callBack);
        }
    }

    public static void setDateFormat(ResultCallBack callBack, int format) {
        if (!command(callBack)) return;
        if (format < 0) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        Watch.timeSurface[0] = format;
        done(callBack);
    }

    public static void setScreenFormatAndStyle(ResultCallBack callBack, boolean custom, int style) {
        if (command(callBack)) {
            Watch.timeSurface[4] = custom ? 1 : 0;
            Watch.timeSurface[5] = style;
            done(callBack);
        }
    }

    public static void setTimeFormatAndStyle(ResultCallBack callBack, boolean is24Hours, int style) {
        if (command(callBack)) {
            Watch.timeSurface[1] = is24Hours ? 1 : 0;
            Watch.timeSurface[4] = 0;
            Watch.timeSurface[5] = style;
            done(callBack);
        }
    }

    public static void getCustomizeButton(ResultCallBack callBack, int page) {
        if (command(callBack)) deliver(callBack, 0, boxed(Watch.buttons));
    }

    public static void setCustomizeButton(ResultCallBack callBack, int up, int bottom, int otsShort, int otsLong) {
        if (command(callBack)) {
            Watch.buttons = new int[]{up, bottom, otsShort, otsLong};
            done(callBack);
        }
    }

    public static void setCustomizeWatchFace(ResultCallBack callBack, String deviceId, int faceId, String watchFace,
                                             int size, byte[] heartRate, byte[] step, byte[] calorie, byte[] distance,
                                             byte[] date, int dateStyle, byte[] weather, boolean showSecond,
                                             byte[] battery, byte[] activeMinute, byte[] homeTimeZone) {
        if (!command(callBack)) return;
        if (deviceId == null || deviceId.isEmpty() || watchFace == null) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        Watch.customWatchFaces.remove(watchFace);
        Watch.customWatchFaces.add(watchFace);
        deliver(callBack, 175);
    }

    public static void deleteOneCustomizeWatchFace(ResultCallBack callBack, String watchFace) {
        if (!command(callBack)) return;
        if (!Watch.customWatchFaces.remove(watchFace)) {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        done(callBack);
    }

    public static void deleteAllCustomizeWatchFace(ResultCallBack callBack) {
        if (command(callBack)) {
            Watch.customWatchFaces.clear();
            done(callBack);
        }
    }

    // ---- clock and hands ----

    public static void setDeviceTime(ResultCallBack callBack, int year, int month, int day, int hour, int minute,
                                     int second, int millis, int east, int zoneHour, int zoneMinute) {
        if (!command(callBack)) return;
        int offset = (east == 1 ? 1 : -1) * (zoneHour * 3600000 + zoneMinute * 60000);
        Calendar watchTime = Calendar.getInstance(new java.util.SimpleTimeZone(offset, "watch"));
        watchTime.clear();
        watchTime.set(year, month - 1, day, hour, minute, second);
        Watch.clockOffsetMillis = watchTime.getTimeInMillis() - System.currentTimeMillis();
        Watch.timeZone = new int[]{east, zoneHour, zoneMinute};
        done(callBack);
    }

    public static void setLockTime(ResultCallBack callBack) {
        if (command(callBack)) {
            Watch.timeLocked = true;
            done(callBack);
        }
    }

    public static void setUnlockTime(ResultCallBack callBack) {
        if (command(callBack)) {
            Watch.timeLocked = false;
            Watch.hourHandRunning = false;
            Watch.minuteHandRunning = false;
            done(callBack);
        }
    }

    public static void setHourMoveOne(ResultCallBack callBack, boolean forward, int steps) {
        if (command(callBack)) {
            Watch.hourHandSteps += forward ? steps : -steps;
            done(callBack);
        }
    }

    public static void setMinuteMoveOne(ResultCallBack callBack, boolean forward, int steps) {
        if (command(callBack)) {
            Watch.minuteHandSteps += forward ? steps : -steps;
            done(callBack);
        }
    }

    public static void setHourMoveAlways(ResultCallBack callBack, boolean forward, boolean start) {
        if (command(callBack)) {
            Watch.hourHandRunning = start;
            done(callBack);
        }
    }

    public static void setMinuteMoveAlways(ResultCallBack callBack, boolean forward, boolean start) {
        if (command(callBack)) {
            Watch.minuteHandRunning = start;
            done(callBack);
        }
    }

    // ---- reminders and quick replies ----

    public static void getReminder(ResultCallBack callBack, int protocolType) {
        if (command(callBack)) deliver(callBack, 0, new LinkedList<>(Watch.reminders));
    }

    /** action 0 adds newData, 1 replaces oldData by newData, 2 deletes newData; matched by id. */
    public static void setReminder(ResultCallBack callBack, int action, int protocolType, ReminderData oldData,
                                   ReminderData newData) {
        if (!command(callBack)) return;
        ReminderData stored = find(action == 1 ? oldData : newData);
        if (action == 0 && newData != null && stored == null && Watch.reminders.size() < 10) {
            Watch.reminders.add(newData);
        } else if (action == 1 && stored != null && newData != null) {
            Watch.reminders.set(Watch.reminders.indexOf(stored), newData);
        } else if (action == 2 && stored != null) {
            Watch.reminders.remove(stored);
        } else {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        done(callBack);
    }

    private static ReminderData find(ReminderData data) {
        if (data == null) return null;
        for (ReminderData stored : Watch.reminders) {
            if (stored.id == data.id) return stored;
        }
        return null;
    }

    public static void getCustomizeReply(ResultCallBack callBack) {
        if (!command(callBack)) return;
        ArrayList<CustomizeReply> copy = new ArrayList<>();
        for (CustomizeReply reply : Watch.replies) {
            copy.add(new CustomizeReply(reply.index, reply.crc, reply.content));
        }
        deliver(callBack, 0, copy);
    }

    /** action 0 adds at id, 1 sets the reply at id, 2 deletes it; the replies after it move up. */
    public static void setCustomizeReply(ResultCallBack callBack, int action, int id, int crc, String content) {
        if (!command(callBack)) return;
        CustomizeReply stored = null;
        for (CustomizeReply reply : Watch.replies) {
            if (reply.index == id) stored = reply;
        }
        if (action == 0 && stored == null && id == Watch.replies.size() + 1) {
            Watch.replies.add(new CustomizeReply(id, crcOf(content), content));
        } else if (action == 1 && stored != null) {
            stored.content = content;
            stored.crc = crcOf(content);
        } else if (action == 2 && stored != null) {
            Watch.replies.remove(stored);
            for (CustomizeReply reply : Watch.replies) {
                if (reply.index > id) reply.index--;
            }
        } else {
            fail(callBack, ERROR_NOT_FOUND);
            return;
        }
        done(callBack);
    }

    /** The 16-bit name the watch gives a text; 0xffff is kept for the built-in replies. */
    private static int crcOf(String content) {
        CRC32 crc32 = new CRC32();
        crc32.update(content == null ? new byte[0] : content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return (int) (crc32.getValue() & 0x7fff);
    }

    // ---- history ----

    public static void getSportData(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, new LinkedList<SportData>(Watch.sportHistory));
    }

    public static void deleteSportData(ResultCallBack callBack) {
        if (command(callBack)) {
            Watch.sportHistory.clear();
            done(callBack);
        }
    }

    public static void getHeartRateData(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, new LinkedList<HeartRateData>(Watch.heartRateHistory));
    }

    public static void deleteHeartRateData(ResultCallBack callBack) {
        if (command(callBack)) {
            Watch.heartRateHistory.clear();
            done(callBack);
        }
    }

    public static void getSleepData(ResultCallBack callBack) {
        if (command(callBack)) deliver(callBack, 0, new ArrayList<SleepData>(Watch.sleepHistory));
    }

    public static void deleteSleepData(ResultCallBack callBack) {
        if (command(callBack)) {
            Watch.sleepHistory.clear();
            done(callBack);
        }
    }

    // ---- what the phone sends ----

    /** Shows a notification; the reply carries the name the watch gives it for a later reply. */
    public static void sendMessagePushEx(ResultCallBack callBack, String title, String content, Date date, int type,
                                         int missedCalls, int alertType, boolean replyable) {
        if (!command(callBack)) return;
        Watch.notifications.add(new Object[]{title, content, date, type, missedCalls, alertType, replyable});
        deliver(callBack, 0, Integer.toHexString(crcOf(title + content + date.getTime())));
    }

    public static void sendWeather(ResultCallBack callBack, List<WeatherData> weather, String city) {
        if (command(callBack)) {
            Watch.weather = new ArrayList<>(weather);
            Watch.weatherCity = city;
            done(callBack);
        }
    }

    public static void setCalendarDayView(ResultCallBack callBack, List<CalendarData> events) {
        if (!command(callBack)) return;
        Watch.calendarDays.clear();
        for (CalendarData event : events) {
            // The watch acknowledges each event it stores.
            Watch.calendarDays.add(event);
            done(callBack);
        }
    }

    public static void setCalendarMonthView(ResultCallBack callBack, int... months) {
        if (command(callBack)) {
            Watch.calendarMonths = months.clone();
            done(callBack);
        }
    }

    public static void sendSongName(boolean isPlaying, String name) {
        if (connected) {
            Watch.playing = isPlaying;
            Watch.song = name;
        }
    }

    public static void sendTakePhoneResponse() {
        Log.i(TAG, "photo taken");
    }

    public static void sendReplyResponse(int handle, boolean sent) {
        Log.i(TAG, "reply " + handle + " sent " + sent);
    }

    // ---- listeners for what the watch sends ----

    public static void setMusicCallBack(ResultCallBack callBack) {
        Watch.musicListener = callBack;
    }

    public static void setVolumeCallBack(ResultCallBack callBack) {
        Watch.volumeListener = callBack;
    }

    public static void setTakePhotoCallBack(ResultCallBack callBack) {
        Watch.photoListener = callBack;
    }

    public static void setFindPhoneCallBack(ResultCallBack callBack) {
        Watch.findPhoneListener = callBack;
    }

    public static void setPhoneCallBack(ResultCallBack callBack) {
        Watch.phoneListener = callBack;
    }

    public static void setSMSReplyCallBack(ResultCallBack callBack) {
        Watch.smsReplyListener = callBack;
    }

    public static void setSocialReplyCallBack(ResultCallBack callBack) {
        Watch.socialReplyListener = callBack;
    }

    private static Object[] boxed(int[] values) {
        Object[] boxed = new Object[values.length];
        for (int i = 0; i < values.length; i++) boxed[i] = values[i];
        return boxed;
    }
}
