/*
 * Keeps one shared object that reads and writes wearable settings over a Bluetooth LE channel,
 * identified by the two UUID strings handed to the parent constructor. Each public setter builds a
 * payload for one setting key and hands it to sendProtocol, with an optional SetResultCallback.
 * For incoming data, onInitProcessor maps every key to a lambda that parses the bytes into a fresh
 * payload and forwards it to onDataResponse, which notifies every registered SettingListener on
 * the main thread. Read failures go instead to the single GetResultCallback most recently stored
 * by setNotify. The listener list, that callback and the main-thread handler are the state shared
 * by these paths.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.AntiLostPaylod;
import com.ralledex.ble.zesport.payload.BackgroundTypePayload;
import com.ralledex.ble.zesport.payload.BacklightPayload;
import com.ralledex.ble.zesport.payload.BodyTemperatureAlertPayload;
import com.ralledex.ble.zesport.payload.BodyTemperatureTimerPayload;
import com.ralledex.ble.zesport.payload.DateTimeFormatPayload;
import com.ralledex.ble.zesport.payload.ERemindAction;
import com.ralledex.ble.zesport.payload.ERemindMode;
import com.ralledex.ble.zesport.payload.ERemindSimpleMode;
import com.ralledex.ble.zesport.payload.ERemindType;
import com.ralledex.ble.zesport.payload.EWatchDateFormat;
import com.ralledex.ble.zesport.payload.HeartRateAlertPayload;
import com.ralledex.ble.zesport.payload.HeartRatePayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.ble.zesport.payload.InActivityPayload;
import com.ralledex.ble.zesport.payload.LeftHandsPayload;
import com.ralledex.ble.zesport.payload.LinkConfirmPayload;
import com.ralledex.ble.zesport.payload.MenuStylePayload;
import com.ralledex.ble.zesport.payload.NoDistrubPayload;
import com.ralledex.ble.zesport.payload.RemindModeSimplePayload;
import com.ralledex.ble.zesport.payload.ReminderPayload;
import com.ralledex.ble.zesport.payload.SleepPayload;
import com.ralledex.ble.zesport.payload.SnoozePayload;
import com.ralledex.ble.zesport.payload.TargetPayload;
import com.ralledex.ble.zesport.payload.UnitPayload;
import com.ralledex.ble.zesport.payload.WatchFacePayload;
import com.ralledex.ble.zesport.payload.WristFlickPayload;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Obtain the object through getInstance, register a SettingListener to receive parsed responses,
 * then call the setters; responses and setter calls share the same integer keys.
 */
public class SettingsProperty extends ProtocolProperty {

    private final static String TAG = "SettingsProperty";

    /**
     * Each key is used twice: as the first argument to sendProtocol in the setters and as the
     * index of its parser in onInitProcessor. Changing one value therefore changes both the
     * outgoing command and which payload type parses the reply. The keys run 0 to 20 with no gaps.
     */
    public final static int LINKCONFIRM = 0;
    public final static int DATETIMEFORMAT = 1;
    public final static int UNIT = 2;
    public final static int TARGET = 3;
    public final static int WRISTFLICK = 4;//抬腕亮屏
    public final static int LEFTHANDS = 5;//左手模式
    public final static int HEARTRATE = 6;//HR设置
    public final static int HEARTRATEALERT = 7;//HR告警
    public final static int SNOOZE = 8;
    public final static int WATCHFACE = 9;
    public final static int NODISTRUB = 10;
    public final static int REMINDMODESIMPLE = 11;
    public final static int INACTIVITY = 12;//久坐
    public final static int SLEEP = 13;
    public final static int BACKLIGHT = 14;
    public final static int BACKGROUNDTYPE = 15;
    public final static int MENUSTYLE = 16;
    public final static int REMINDER = 17;
    public final static int ANTILOST = 18;//防丢
    public final static int BODYTEMPTIMER = 19;//体温测量
    public final static int BODYTEMPALERT = 20;//体温预警

    /**
     * Created lazily by getInstance and never cleared, so the same instance, listeners and stored
     * callback live for the rest of the process.
     */
    private static SettingsProperty property;
    /**
     * Duplicates are not filtered, so adding the same listener twice makes it receive each
     * response twice; remove takes out only one occurrence.
     */
    private List<SettingListener> listeners = new ArrayList<>();
    /**
     * Holds at most one callback; each setNotify call with a callback replaces the previous one,
     * and nothing in this class resets it to null.
     */
    private GetResultCallback readCallback;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread parsed
     * the data.
     */
    private Handler mhandler = new Handler(Looper.getMainLooper());

    /**
     * Private, so getInstance is the only way to create the object.
     */
    private SettingsProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB00-0000-1000-8000-00805F9B34FB");
    }


    /**
     * The whole check runs under the class lock, so two threads calling at once still see a single
     * instance created.
     */
    public static SettingsProperty getInstance() {
        synchronized (SettingsProperty.class) {
            if (property == null) {
                property = new SettingsProperty();
            }
        }
        return property;
    }

    public void addListener(SettingListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(SettingListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Switches on write, read and notify for the worker passed to this hook, covering the outgoing
     * setters and the incoming responses.
     */
    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        worker.enableWrite();
        worker.enableRead();
        worker.enableNotify();
    }

    @Override
    protected void onBleReadDataFail(int failtype) {
        super.onBleReadDataFail(failtype);
        // Copies the field to a local so the null test and the call use the same reference even if
        // setNotify replaces it meanwhile.
        GetResultCallback readCallback = this.readCallback;
        if (readCallback != null) {
            // The failure type is passed through unchanged and the message is always an empty
            // string.
            readCallback.onFailed(failtype, "");
        }
    }

    /**
     * The cast picks the IPayloadProcessor functional interface for each lambda. Keys are appended
     * in increasing order, which is the case SparseArray.append handles cheaply. Every response
     * builds a new payload object, so listeners never share one instance between two replies.
     */
    @Override
    protected void onInitProcessor(SparseArray<IPayloadProcessor> processors) {
        processors.append(LINKCONFIRM, (IPayloadProcessor) reader -> {
            onDataResponse(new LinkConfirmPayload().read(reader));
        });
        processors.append(DATETIMEFORMAT, (IPayloadProcessor) reader -> {
            onDataResponse(new DateTimeFormatPayload().read(reader));
        });
        processors.append(UNIT, (IPayloadProcessor) reader -> {
            onDataResponse(new UnitPayload().read(reader));
        });
        processors.append(TARGET, (IPayloadProcessor) reader -> {
            onDataResponse(new TargetPayload().read(reader));
        });
        processors.append(WRISTFLICK, (IPayloadProcessor) reader -> {
            onDataResponse(new WristFlickPayload().read(reader));
        });
        processors.append(LEFTHANDS, (IPayloadProcessor) reader -> {
            onDataResponse(new LeftHandsPayload().read(reader));
        });
        processors.append(HEARTRATE, (IPayloadProcessor) reader -> {
            onDataResponse(new HeartRatePayload().read(reader));
        });
        processors.append(HEARTRATEALERT, (IPayloadProcessor) reader -> {
            onDataResponse(new HeartRateAlertPayload().read(reader));
        });
        processors.append(SNOOZE, (IPayloadProcessor) reader -> {
            onDataResponse(new SnoozePayload().read(reader));
        });
        processors.append(WATCHFACE, (IPayloadProcessor) reader -> {
            onDataResponse(new WatchFacePayload().read(reader));
        });
        processors.append(NODISTRUB, (IPayloadProcessor) reader -> {
            onDataResponse(new NoDistrubPayload().read(reader));
        });
        processors.append(REMINDMODESIMPLE, (IPayloadProcessor) reader -> {
            onDataResponse(new RemindModeSimplePayload().read(reader));
        });
        processors.append(INACTIVITY, (IPayloadProcessor) reader -> {
            onDataResponse(new InActivityPayload().read(reader));
        });
        processors.append(SLEEP, (IPayloadProcessor) reader -> {
            onDataResponse(new SleepPayload().read(reader));
        });
        processors.append(BACKLIGHT, (IPayloadProcessor) reader -> {
            onDataResponse(new BacklightPayload().read(reader));
        });
        processors.append(BACKGROUNDTYPE, (IPayloadProcessor) reader -> {
            onDataResponse(new BackgroundTypePayload().read(reader));
        });
        processors.append(MENUSTYLE, (IPayloadProcessor) reader -> {
            onDataResponse(new MenuStylePayload().read(reader));
        });
        processors.append(REMINDER, (IPayloadProcessor) reader -> {
            onDataResponse(new ReminderPayload().read(reader));
        });
        processors.append(ANTILOST, (IPayloadProcessor) reader -> {
            onDataResponse(new AntiLostPaylod().read(reader));
        });
        processors.append(BODYTEMPTIMER, (IPayloadProcessor) reader -> {
            onDataResponse(new BodyTemperatureTimerPayload().read(reader));
        });
        processors.append(BODYTEMPALERT, (IPayloadProcessor) reader -> {
            onDataResponse(new BodyTemperatureAlertPayload().read(reader));
        });
    }

    /**
     * Only the post happens on the caller's thread; the loop runs later on the main thread and
     * walks the list as it is then, so a listener added between the post and the run also gets
     * this payload.
     */
    private <T> void onDataResponse(IPayload<T> payload) {
        mhandler.post(() -> {
            for (SettingListener listener : listeners) {
                listener.onSettingDataResponse(payload);
            }
        });
    }

    /**
     * Sends the bare key with no payload and leaves any stored read callback as it was.
     */
    public <T> void setNotify(int key) {
        sendProtocol(key);
    }

    /**
     * The callback is stored after the send and then receives read failures through
     * onBleReadDataFail for as long as it stays stored.
     */
    public <T> void setNotify(int key, GetResultCallback callback) {
        sendProtocol(key);
        this.readCallback = callback;
    }

    /**
     * Uses a payload built with no arguments; the overload below differs only by passing the
     * SetResultCallback on to sendProtocol.
     */
    public void sendLinkConfirm() {
        sendProtocol(LINKCONFIRM, new LinkConfirmPayload());
    }

    public void sendLinkConfirm(SetResultCallback callback) {
        sendProtocol(LINKCONFIRM, new LinkConfirmPayload(), callback);
    }

    /**
     * Every setting below follows the same pair pattern: one overload sends without a result
     * callback, the other forwards a SetResultCallback to sendProtocol with the same key and
     * payload.
     */
    public void setDateFormat(EWatchDateFormat format, boolean bit24hour) {
        sendProtocol(DATETIMEFORMAT, new DateTimeFormatPayload(format, bit24hour));
    }

    public void setDateFormat(EWatchDateFormat format, boolean bit24hour, SetResultCallback callback) {
        sendProtocol(DATETIMEFORMAT, new DateTimeFormatPayload(format, bit24hour), callback);
    }

    public void setUnit(int unit) {
        sendProtocol(UNIT, new UnitPayload(unit));
    }

    public void setUnit(int unit, SetResultCallback callback) {
        sendProtocol(UNIT, new UnitPayload(unit), callback);
    }

    /**
     * The five goals are handed to TargetPayload in this exact order, so swapping arguments at a
     * call site sends them to the wrong fields.
     */
    public void setTarget(int step, int calory, int distance, int activity, int sleep) {
        sendProtocol(TARGET, new TargetPayload(step, calory, distance, activity, sleep));
    }

    public void setTarget(int step, int calory, int distance, int activity, int sleep, SetResultCallback callback) {
        sendProtocol(TARGET, new TargetPayload(step, calory, distance, activity, sleep), callback);
    }

    public void setWristFlick(boolean open) {
        sendProtocol(WRISTFLICK, new WristFlickPayload(open));
    }

    public void setWristFlick(boolean open, SetResultCallback callback) {
        sendProtocol(WRISTFLICK, new WristFlickPayload(open), callback);
    }


    public void setLeftHands(boolean open) {
        sendProtocol(LEFTHANDS, new LeftHandsPayload(open));
    }

    public void setLeftHands(boolean open, SetResultCallback callback) {
        sendProtocol(LEFTHANDS, new LeftHandsPayload(open), callback);
    }

    /**
     * The on/off flag and interval travel together, so switching off still sends an interval
     * value.
     */
    public void setHeartRate(boolean open, int intervals) {
        sendProtocol(HEARTRATE, new HeartRatePayload(open, intervals));
    }

    public void setHeartRate(boolean open, int intervals, SetResultCallback callback) {
        sendProtocol(HEARTRATE, new HeartRatePayload(open, intervals), callback);
    }

    /**
     * Min and max go to HeartRateAlertPayload as given; no ordering between them is checked here.
     */
    public void setHeartRateAlert(boolean open, int min, int max) {
        sendProtocol(HEARTRATEALERT, new HeartRateAlertPayload(open, min, max));
    }

    public void setHeartRateAlert(boolean open, int min, int max, SetResultCallback callback) {
        sendProtocol(HEARTRATEALERT, new HeartRateAlertPayload(open, min, max), callback);
    }

    public void setSnooze(int offmin) {
        sendProtocol(SNOOZE, new SnoozePayload(offmin));
    }

    public void setSnooze(int offmin, SetResultCallback callback) {
        sendProtocol(SNOOZE, new SnoozePayload(offmin), callback);
    }

    public void setWatchFace(int face) {
        sendProtocol(WATCHFACE, new WatchFacePayload(face));
    }

    public void setWatchFace(int face, SetResultCallback callback) {
        sendProtocol(WATCHFACE, new WatchFacePayload(face), callback);
    }


    /**
     * The start and end values are passed through unchanged, with no range check in this method.
     */
    public void setNoDistrub(boolean open, int start, int end) {
        sendProtocol(NODISTRUB, new NoDistrubPayload(open, start, end));
    }

    public void setNoDistrub(boolean open, int start, int end, SetResultCallback callback) {
        sendProtocol(NODISTRUB, new NoDistrubPayload(open, start, end), callback);
    }


    public void setRemindMode(ERemindSimpleMode mode) {
        sendProtocol(REMINDMODESIMPLE, new RemindModeSimplePayload(mode));
    }

    public void setRemindMode(ERemindSimpleMode mode, SetResultCallback callback) {
        sendProtocol(REMINDMODESIMPLE, new RemindModeSimplePayload(mode), callback);
    }

    /**
     * Start and end are split into separate hour and minute arguments, in the order start hour,
     * start minute, end hour, end minute.
     */
    public void setInActivity(boolean open, int start_h, int start_m, int end_h, int end_m) {
        sendProtocol(INACTIVITY, new InActivityPayload(open, start_h, start_m, end_h, end_m));
    }

    public void setInActivity(boolean open, int start_h, int start_m, int end_h, int end_m, SetResultCallback callback) {
        sendProtocol(INACTIVITY, new InActivityPayload(open, start_h, start_m, end_h, end_m), callback);
    }


    public void setSleep(boolean open) {
        sendProtocol(SLEEP, new SleepPayload(open));
    }

    public void setSleep(boolean open, SetResultCallback callback) {
        sendProtocol(SLEEP, new SleepPayload(open), callback);
    }


    /**
     * Level and duration are both forwarded unchecked, so any range limits come from
     * BacklightPayload or the device.
     */
    public void setBacklight(int level, int duration) {
        sendProtocol(BACKLIGHT, new BacklightPayload(level, duration));
    }

    public void setBacklight(int level, int duration, SetResultCallback callback) {
        sendProtocol(BACKLIGHT, new BacklightPayload(level, duration), callback);
    }

    public void setBackgroundType(boolean light) {
        sendProtocol(BACKGROUNDTYPE, new BackgroundTypePayload(light));
    }

    public void setBackgroundType(boolean light, SetResultCallback callback) {
        sendProtocol(BACKGROUNDTYPE, new BackgroundTypePayload(light), callback);
    }


    public void setMenuStyle(int style) {
        sendProtocol(MENUSTYLE, new MenuStylePayload(style));
    }

    public void setMenuStyle(int style, SetResultCallback callback) {
        sendProtocol(MENUSTYLE, new MenuStylePayload(style), callback);
    }


    /**
     * All eight reminder fields go into one ReminderPayload; index comes first and is passed on as
     * is.
     */
    public void setReminder(int index, ERemindAction action, Date date, int intervalUnit, int times, int intervals, ERemindMode remindMode, ERemindType type) {
        sendProtocol(REMINDER, new ReminderPayload(index, action, date, intervalUnit, times, intervals, remindMode, type));
    }

    public void setReminder(int index, ERemindAction action, Date date, int intervalUnit, int times, int intervals, ERemindMode remindMode, ERemindType type, SetResultCallback callback) {
        sendProtocol(REMINDER, new ReminderPayload(index, action, date, intervalUnit, times, intervals, remindMode, type), callback);
    }

    /**
     * Unlike the settings above, anti-lost and both body temperature settings have only the
     * overload that takes a SetResultCallback.
     */
    public void setAntilost(boolean open, SetResultCallback callback) {
        sendProtocol(ANTILOST, new AntiLostPaylod(open), callback);
    }

    public void setBodyTempTimer(boolean open, int intervals, SetResultCallback callback) {
        sendProtocol(BODYTEMPTIMER, new BodyTemperatureTimerPayload(open, intervals), callback);
    }

    /**
     * The alert value is forwarded unchanged together with the on/off flag.
     */
    public void setBodyTempAlert(boolean open, int alert, SetResultCallback callback) {
        sendProtocol(BODYTEMPALERT, new BodyTemperatureAlertPayload(open, alert), callback);
    }
}
