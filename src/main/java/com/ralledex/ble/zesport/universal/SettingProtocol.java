/*
 * Adapts the shared SettingsProperty settings channel to the universal wearable setting
 * interfaces, and translates units and enums in both directions. The getters that query the device
 * store a one-shot result callback and ask SettingsProperty for a setting by request number. Each
 * reply reaches onSettingDataResponse as a payload. It goes to the pending result callback if one
 * is stored, and otherwise to the long-lived listener set for that setting. Setters convert their
 * arguments (seconds to minutes, weekday lists to a bitmask, flags to codes) and forward them with
 * the caller's SetResultCallback. Reminders are also kept in local storage through RemindersUtils,
 * and a sync rebuilds that store from a run of reminder payloads closed by an end marker.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;

import com.google.common.collect.Lists;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.BackgroundTypePayload;
import com.ralledex.ble.zesport.payload.BacklightPayload;
import com.ralledex.ble.zesport.payload.DateTimeFormatPayload;
import com.ralledex.ble.zesport.payload.ERemindAction;
import com.ralledex.ble.zesport.payload.ERemindMode;
import com.ralledex.ble.zesport.payload.ERemindSimpleMode;
import com.ralledex.ble.zesport.payload.ERemindType;
import com.ralledex.ble.zesport.payload.EWatchDateFormat;
import com.ralledex.ble.zesport.payload.HeartRateAlertPayload;
import com.ralledex.ble.zesport.payload.HeartRatePayload;
import com.ralledex.ble.zesport.payload.InActivityPayload;
import com.ralledex.ble.zesport.payload.LeftHandsPayload;
import com.ralledex.ble.zesport.payload.LinkConfirmPayload;
import com.ralledex.ble.zesport.payload.MenuStylePayload;
import com.ralledex.ble.zesport.payload.NoDistrubPayload;
import com.ralledex.ble.zesport.payload.RemindModeSimplePayload;
import com.ralledex.ble.zesport.payload.ReminderPayload;
import com.ralledex.ble.zesport.payload.SnoozePayload;
import com.ralledex.ble.zesport.payload.TargetPayload;
import com.ralledex.ble.zesport.payload.UnitPayload;
import com.ralledex.ble.zesport.payload.WatchFacePayload;
import com.ralledex.ble.zesport.payload.WeekRepeatMode;
import com.ralledex.ble.zesport.payload.WristFlickPayload;
import com.ralledex.ble.zesport.utils.TranslateUtils;
import com.ralledex.wearable.universal.IBackgroundProtocol;
import com.ralledex.wearable.universal.IBacklightProtocol;
import com.ralledex.wearable.universal.IHandUpProtocol;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.ILeftHandProtocol;
import com.ralledex.wearable.universal.ILinkConfirmProtocol;
import com.ralledex.wearable.universal.IMenuStyleProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.IRemindModeProtocol;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.ISnoozeProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.IWatchFaceProtocol;
import com.ralledex.wearable.universal.RangeConfig;
import com.ralledex.wearable.universal.WatchDateFormat;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements SettingListener to receive device replies, plus each universal protocol interface it
 * serves. All state lives in per-setting callback fields. The pairing of a get method with its
 * payload branch in onSettingDataResponse is what routes a reply back to its caller.
 */
public class SettingProtocol implements SettingListener,
        ILinkConfirmProtocol,
        ITimeFormatProtocol,
        IUnitProtocol,
        ITargetProtocol,
        IHandUpProtocol,
        ILeftHandProtocol,
        IHeartRateProtocol,
        ISnoozeProtocol,
        IWatchFaceProtocol,
        INoDisturbProtocol,
        IRemindModeProtocol,
        IInActivityProtocol,
        IBacklightProtocol,
        IBackgroundProtocol,
        IMenuStyleProtocol,
        IRemindProtocol {
    /**
     * Shared settings channel used for every device request. It is held statically, so every call
     * reaches the same SettingsProperty instance.
     */
    private static SettingsProperty property = SettingsProperty.getInstance();
    /**
     * Context for RemindersUtils storage. It is overwritten on every getInstance call, so reminder
     * reads and writes use whichever context was passed most recently.
     */
    private static Context mcontext;

    /**
     * Creates the single instance on first use and returns it afterwards. The constructor's
     * listener registration therefore runs once, while the stored context is replaced on each
     * call.
     */
    public static SettingProtocol getInstance(Context context) {
        mcontext = context;
        if (settingProtocol == null) {
            settingProtocol = new SettingProtocol();
        }
        return settingProtocol;
    }

    private static SettingProtocol settingProtocol;

    /**
     * Registers with SettingsProperty at construction, so device payloads start reaching
     * onSettingDataResponse as soon as the instance exists.
     */
    private SettingProtocol() {
        registerLisnter();
    }

    public void registerLisnter() {
        property.addListener(this);
    }

    /**
     * Removes this object from SettingsProperty. After this no payloads arrive, so pending get
     * callbacks stay unanswered until registerLisnter is called again.
     */
    public void unRegisterLisnter() {
        property.removeListener(this);
    }

    /**
     * Callback fields mostly come in pairs. A GetResultCallback answers one pending get and is
     * nulled after use. A NotifyCallback is a standing listener for changes and is kept until
     * replaced.
     */
    private NotifyCallback<Boolean> linkNotifyCallback;
    private GetResultCallback<ITimeFormatProtocol.TimeFormat> timeFormatReadCallback;
    private NotifyCallback<ITimeFormatProtocol.TimeFormat> timeFormatNotifyCallback;
    private GetResultCallback<Boolean> unitReadCallback;
    private NotifyCallback<Boolean> unitNotifyCallback;
    private GetResultCallback<ITargetProtocol.Target> targetReadCallback;
    private NotifyCallback<ITargetProtocol.Target> targetNotifyCallback;
    private GetResultCallback<Boolean> handupReadCallback;
    private NotifyCallback<Boolean> handupNotifyCallback;
    private GetResultCallback<HeartRateTimer> hrtReadCallback;
    private GetResultCallback<HeartRateAlert> hraReadCallback;
    private GetResultCallback<Boolean> leftHandGetCallback;
    private NotifyCallback<Boolean> leftHandNotifyCallback;
    /**
     * Bounds and step for both heart rate alert RangeConfigs: 40 to 240 in steps of 5 gives 41
     * selectable values.
     */
    public static final int MIN_ALERT = 40;
    public static final int MAX_ALERT = 240;
    public static final int INTERVAL = 5;

    private GetResultCallback<Integer> snoozeGetCallback;
    private NotifyCallback<Integer> snoozeNotifyCallback;
    private GetResultCallback<Integer> watchfaceGetCallback;
    private NotifyCallback<Integer> watchfaceNotifyCallback;
    private GetResultCallback<NoDisturb> nodisturbGetCallback;
    private NotifyCallback<NoDisturb> nodisturbNotifyCallback;
    private GetResultCallback<IRemindModeProtocol.RemindMode> reminderModeGetCallback;
    private NotifyCallback<IRemindModeProtocol.RemindMode> reminderModeNotifyCallback;
    private GetResultCallback<InActivitySetting> inactivityGetCallback;
    private NotifyCallback<InActivitySetting> inactivityNotifyCallback;
    private GetResultCallback<Boolean> backgroundReadCallback;
    private NotifyCallback<Boolean> backgroundNotifyCallback;

    private GetResultCallback<Backlight> backlightReadCallback;
    private NotifyCallback<Backlight> backlightNotifyCallback;

    private GetResultCallback<Integer> menuGetCallback;
    private NotifyCallback<Integer> menuNotifyCallback;

    /**
     * Receives heart rate timer and alert changes when no get is pending. Heart rate has no
     * separate NotifyCallback fields.
     */
    private IHeartRateProtocol.OnValueChangeListener onValueChangeListener;
    private GetResultCallback<List<RemindData>> reminderGetCallback;
    private NotifyCallback<List<RemindData>> remindsNotifyCallback;
    /**
     * True while a reminder sync started by getAllRemind(true) is collecting payloads. It decides
     * whether ReminderPayloads build the list for reminderGetCallback or go to
     * remindsNotifyCallback.
     */
    private boolean doSync;

    /**
     * Dispatches each device payload by type. For most types a pending get callback wins and is
     * cleared, so only the first matching payload answers it. With none pending, the payload goes
     * to the notify listener; with neither set, it is dropped.
     */
    @Override
    public void onSettingDataResponse(IPayload payload) {
        // A link confirm goes only to the notify listener and then returns. With no listener set,
        // it falls through the type checks below without matching any of them.
        if (payload instanceof LinkConfirmPayload) {
            if (linkNotifyCallback != null) {
                linkNotifyCallback.onNotify(((LinkConfirmPayload) payload).isConfirm);
                return;
            }
        }
        if (payload instanceof DateTimeFormatPayload) {
            DateTimeFormatPayload dateTimePayload = (DateTimeFormatPayload) payload;
            WatchDateFormat format;
            // Device date formats map one to one onto WatchDateFormat, and any other value falls
            // back to YYMMDD.
            switch (dateTimePayload.dateFormat) {
                case DD_MM_YY:
                    format = WatchDateFormat.DDMMYY;
                    break;
                case MM_DD_YY:
                    format = WatchDateFormat.MMDDYY;
                    break;
                case YY_MM_DD:
                    format = WatchDateFormat.YYMMDD;
                    break;
                default:
                    format = WatchDateFormat.YYMMDD;
                    break;
            }
            // A pending read takes the result and is cleared, so later format changes reported by
            // the device go to the listener instead.
            if (timeFormatReadCallback != null) {
                timeFormatReadCallback.onSuccess(new TimeFormat(format, ((DateTimeFormatPayload) payload).is12hours));
                timeFormatReadCallback = null;
            } else {
                if (timeFormatNotifyCallback != null) {
                    timeFormatNotifyCallback.onNotify(new TimeFormat(format, ((DateTimeFormatPayload) payload).is12hours));
                }
            }

        } else if (payload instanceof TargetPayload) {
            TargetPayload targetPayload = (TargetPayload) payload;
            // Duration and sleep targets arrive in minutes and are turned into seconds, so a sleep
            // target of 480 becomes 28800. Step, calorie and distance targets pass through
            // unchanged.
            Target target = new Target(targetPayload.stepTarget, targetPayload.calTarget, targetPayload.distanceTarget,
                    targetPayload.durationTarget * 60, targetPayload.sleepTarget * 60);
            if (targetReadCallback != null) {
                targetReadCallback.onSuccess(target);
                targetReadCallback = null;
            } else {
                if (targetNotifyCallback != null) {
                    targetNotifyCallback.onNotify(target);
                }
            }
        } else if (payload instanceof UnitPayload) {
            UnitPayload unitPayload = (UnitPayload) payload;
            if (unitReadCallback != null) {
                // A unitType of 0 reports true and any other value reports false, the inverse of
                // the mapping in setUnit.
                unitReadCallback.onSuccess(unitPayload.unitType == 0);
                unitReadCallback = null;
            } else {
                if (unitNotifyCallback != null) {
                    unitNotifyCallback.onNotify(unitPayload.unitType == 0);
                }
            }

        } else if (payload instanceof WristFlickPayload) {
            WristFlickPayload wristFlickPayload = (WristFlickPayload) payload;
            if (handupReadCallback != null) {
                handupReadCallback.onSuccess(wristFlickPayload.isEnabled);
                handupReadCallback = null;
            } else {
                if (handupNotifyCallback != null) {
                    handupNotifyCallback.onNotify(wristFlickPayload.isEnabled);
                }
            }

        } else if (payload instanceof LeftHandsPayload) {
            LeftHandsPayload leftHandsPayload = (LeftHandsPayload) payload;
            if (leftHandGetCallback != null) {
                leftHandGetCallback.onSuccess(leftHandsPayload.isEnabled);
                leftHandGetCallback = null;
            } else {
                if (leftHandNotifyCallback != null) {
                    leftHandNotifyCallback.onNotify(leftHandsPayload.isEnabled);
                }
            }

        } else if (payload instanceof HeartRatePayload) {
            HeartRatePayload heartRatePayload = (HeartRatePayload) payload;
            HeartRateTimer timer = new HeartRateTimer();
            timer.isEnable = heartRatePayload.isEnabled;
            // The device gives the interval in minutes. Multiplying by 60 gives the seconds that
            // getTimerIntervalConfig uses, so 30 becomes 1800.
            timer.interval = heartRatePayload.duration * 60;
            if (hrtReadCallback != null) {
                hrtReadCallback.onSuccess(timer);
                hrtReadCallback = null;
            } else {
                // With no pending read, the timer change is reported through the heart rate
                // listener's onTimerChanged rather than through a NotifyCallback.
                if (onValueChangeListener != null) {
                    onValueChangeListener.onTimerChanged(timer);
                }
            }

        } else if (payload instanceof HeartRateAlertPayload) {
            // Alert limits and switch are copied field by field; the rates are not converted.
            HeartRateAlertPayload heartRateAlertPayload = (HeartRateAlertPayload) payload;
            HeartRateAlert alert = new HeartRateAlert();
            alert.maxRate = heartRateAlertPayload.maxRate;
            alert.minRate = heartRateAlertPayload.minRate;
            alert.isEnable = heartRateAlertPayload.isOpen;
            if (hraReadCallback != null) {
                hraReadCallback.onSuccess(alert);
                hraReadCallback = null;
            } else {
                if (onValueChangeListener != null) {
                    onValueChangeListener.onAlertChanged(alert);
                }
            }

        } else if (payload instanceof SnoozePayload) {
            SnoozePayload snoozePayload = (SnoozePayload) payload;
            if (snoozeGetCallback != null) {
                // Snooze length arrives in minutes and is reported in seconds, so 9 becomes 540.
                snoozeGetCallback.onSuccess(snoozePayload.minute * 60);
                snoozeGetCallback = null;
            } else {
                if (snoozeNotifyCallback != null) {
                    snoozeNotifyCallback.onNotify(snoozePayload.minute * 60);
                }
            }

        } else if (payload instanceof WatchFacePayload) {
            WatchFacePayload watchFacePayload = (WatchFacePayload) payload;
            if (watchfaceGetCallback != null) {
                watchfaceGetCallback.onSuccess(watchFacePayload.id);
                watchfaceGetCallback = null;
            } else {
                if (watchfaceNotifyCallback != null) {
                    watchfaceNotifyCallback.onNotify(watchFacePayload.id);
                }
            }

        } else if (payload instanceof NoDistrubPayload) {
            // Quiet hours are copied as start and end minute values, along with the on/off flag.
            NoDistrubPayload noDistrubPayload = (NoDistrubPayload) payload;
            NoDisturb disturb = new NoDisturb();
            disturb.isEnabled = noDistrubPayload.isEnabled;
            disturb.startMin = noDistrubPayload.startMins;
            disturb.endMin = noDistrubPayload.endMins;
            if (nodisturbGetCallback != null) {
                nodisturbGetCallback.onSuccess(disturb);
                nodisturbGetCallback = null;
            } else {
                if (nodisturbNotifyCallback != null) {
                    nodisturbNotifyCallback.onNotify(disturb);
                }
            }

        } else if (payload instanceof RemindModeSimplePayload) {
            // TranslateUtils maps the device's simple mode code onto the universal RemindMode
            // before the receiver is chosen.
            IRemindModeProtocol.RemindMode interfaceRemindMode = TranslateUtils.getInterfaceRemindMode(((RemindModeSimplePayload) payload).mode);
            if (reminderModeGetCallback != null) {
                reminderModeGetCallback.onSuccess(interfaceRemindMode);
                reminderModeGetCallback = null;
            } else {
                if (reminderModeNotifyCallback != null) {
                    reminderModeNotifyCallback.onNotify(interfaceRemindMode);
                }
            }

        } else if (payload instanceof InActivityPayload) {
            // Inactivity duration, start and end are copied unchanged; only the repeat value is
            // converted.
            InActivityPayload inActivityPayload = (InActivityPayload) payload;
            InActivitySetting setting = new InActivitySetting();
            setting.isEnable = inActivityPayload.isEnabled;
            setting.duration = inActivityPayload.duration;
            setting.startMin = inActivityPayload.startMins;
            setting.endMin = inActivityPayload.endMins;
            // The repeat bitmask from the device is expanded into universal weekdays.
            // setInActivity builds the same mask in the other direction.
            setting.mode = WeekRepeatMode.getUniversalModes(inActivityPayload.repeat);
            if (inactivityGetCallback != null) {
                inactivityGetCallback.onSuccess(setting);
                inactivityGetCallback = null;
            } else {
                if (inactivityNotifyCallback != null) {
                    inactivityNotifyCallback.onNotify(setting);
                }
            }

        } else if (payload instanceof BackgroundTypePayload) {
            BackgroundTypePayload backgroundPayload = (BackgroundTypePayload) payload;
            if (backgroundReadCallback != null) {
                // isWhiteOrBlack is passed through as the boolean result, the same flag
                // setBackground sends as enableLight.
                backgroundReadCallback.onSuccess(backgroundPayload.isWhiteOrBlack);
                backgroundReadCallback = null;
            } else {
                if (backgroundNotifyCallback != null) {
                    backgroundNotifyCallback.onNotify(backgroundPayload.isWhiteOrBlack);
                }
            }

        } else if (payload instanceof BacklightPayload) {
            // Backlight duration and level are copied without unit conversion, matching
            // setBacklight, which also sends them unchanged.
            BacklightPayload backlightPayload = (BacklightPayload) payload;
            Backlight backlight = new Backlight();
            backlight.duration = backlightPayload.duration;
            backlight.level = backlightPayload.level;
            if (backlightReadCallback != null) {
                backlightReadCallback.onSuccess(backlight);
                backlightReadCallback = null;
            } else {
                if (backlightNotifyCallback != null) {
                    backlightNotifyCallback.onNotify(backlight);
                }
            }

        } else if (payload instanceof MenuStylePayload) {
            MenuStylePayload menuStylePayload = (MenuStylePayload) payload;
            if (menuGetCallback != null) {
                menuGetCallback.onSuccess(menuStylePayload.style);
                menuGetCallback = null;
            } else {
                if (menuNotifyCallback != null) {
                    menuNotifyCallback.onNotify(menuStylePayload.style);
                }
            }

        } else if (payload instanceof ReminderPayload) {
            // Reminders arrive as a run of ReminderPayloads closed by one with isEnd set.
            ReminderPayload reminderPayload = (ReminderPayload) payload;

            // During a sync, each non-end payload is merged into the stored list through
            // RemindersUtils.onChange. The end payload hands the whole stored list to the waiting
            // caller, clears that callback and ends the sync.
            if (doSync) {
                if (!reminderPayload.isEnd) {
                    RemindersUtils.onChange(reminderPayload, mcontext);
                } else {
                    reminderGetCallback.onSuccess(RemindersUtils.getReminderList(mcontext));
                    reminderGetCallback = null;
                    doSync = false;
                }
            } else {
                // Outside a sync, each change is still merged into storage, and the resulting list
                // is pushed to the listener. An end payload is ignored here.
                if (!reminderPayload.isEnd) {
                    List<RemindData> reminds = RemindersUtils.onChange(reminderPayload, mcontext);
                    if (remindsNotifyCallback != null) {
                        remindsNotifyCallback.onNotify(reminds);
                    }
                }
            }
        }

    }

    /**
     * Sent straight through. The device's confirmation arrives as a LinkConfirmPayload for the
     * listener set by setLinkConfirmListener.
     */
    @Override
    public void sendLinkConfirm(SetResultCallback callback) {
        property.sendLinkConfirm(callback);
    }

    @Override
    public void setLinkConfirmListener(NotifyCallback<Boolean> callback) {
        this.linkNotifyCallback = callback;
    }

    /**
     * Stores the one-shot callback and asks the device to report its time format;
     * onSettingDataResponse matches the reply to this callback. A second call before the reply
     * replaces the stored callback, so only the later caller is answered.
     */
    @Override
    public void getTimeFormat(GetResultCallback<TimeFormat> callback) {
        timeFormatReadCallback = callback;
        // The callback is also handed to SettingsProperty here, as in getUnit and getTarget. The
        // later getters pass only the request number.
        property.setNotify(1, callback);
    }

    @Override
    public void setTimeFormat(WatchDateFormat dateFormate, boolean is12hour, SetResultCallback callback) {
        EWatchDateFormat format;
        // Reverse of the mapping in onSettingDataResponse. An unmatched value is sent as YY_MM_DD.
        switch (dateFormate) {
            case DDMMYY:
                format = EWatchDateFormat.DD_MM_YY;
                break;
            case MMDDYY:
                format = EWatchDateFormat.MM_DD_YY;
                break;
            case YYMMDD:
                format = EWatchDateFormat.YY_MM_DD;
                break;
            default:
                format = EWatchDateFormat.YY_MM_DD;
                break;
        }
        property.setDateFormat(format, is12hour, callback);
    }

    @Override
    public void setTimeFormatListener(NotifyCallback<TimeFormat> callback) {
        this.timeFormatNotifyCallback = callback;
    }

    @Override
    public void getUnit(GetResultCallback<Boolean> callback) {
        unitReadCallback = callback;
        property.setNotify(2, callback);
    }

    /**
     * true is sent as unit code 0 and false as 1, so a read after setUnit(true) reports true
     * again.
     */
    @Override
    public void setUnit(boolean is24hUnit, SetResultCallback callback) {
        property.setUnit(is24hUnit ? 0 : 1, callback);
    }

    @Override
    public void setUnitListener(NotifyCallback<Boolean> callback) {
        this.unitNotifyCallback = callback;
    }

    @Override
    public void getTarget(GetResultCallback<Target> callback) {
        targetReadCallback = callback;
        property.setNotify(3, callback);
    }

    @Override
    public void setTarget(int stepTarget, int calTarget, int distanceTarget, int durationTarget, int sleepTarget, SetResultCallback callback) {
        // Duration and sleep targets are given in seconds and sent in whole minutes. Integer
        // division drops the remainder, so 5430 seconds is sent as 90.
        property.setTarget(stepTarget, calTarget, distanceTarget, durationTarget / 60, sleepTarget / 60, callback);
    }

    @Override
    public void setTargetListener(NotifyCallback<Target> callback) {
        this.targetNotifyCallback = callback;
    }

    /**
     * Returns a new list holding every TargetType, so callers may change it without affecting
     * later calls.
     */
    @Override
    public List<TargetType> getSupportedTarget() {
        return Lists.newArrayList(TargetType.values());
    }

    /**
     * The result arrives later as a WristFlickPayload routed to the stored callback; nothing is
     * returned here.
     */
    @Override
    public void getEnableHandup(GetResultCallback<Boolean> callback) {
        handupReadCallback = callback;
        property.setNotify(4);
    }

    @Override
    public void enableHandup(boolean enable, SetResultCallback callback) {
        property.setWristFlick(enable, callback);
    }

    @Override
    public void setHandupListener(NotifyCallback<Boolean> callback) {
        this.handupNotifyCallback = callback;
    }

    @Override
    public void getEnableLeftHand(GetResultCallback<Boolean> callback) {
        leftHandGetCallback = callback;
        property.setNotify(5);
    }

    @Override
    public void enableLeftHand(boolean enable, SetResultCallback callback) {
        property.setLeftHands(enable, callback);
    }

    @Override
    public void setLeftHandListener(NotifyCallback<Boolean> callback) {
        this.leftHandNotifyCallback = callback;
    }

    @Override
    public void getTimer(GetResultCallback<HeartRateTimer> callback) {
        hrtReadCallback = callback;
        property.setNotify(6);
    }

    /**
     * interval is in seconds and is sent in whole minutes, truncated, so 1800 becomes 30 and 1859
     * also becomes 30.
     */
    @Override
    public void setTimer(boolean isEnable, int interval, SetResultCallback callback) {
        property.setHeartRate(isEnable, interval / 60, callback);
    }

    @Override
    public RangeConfig getTimerIntervalConfig() {
        // Interval range in seconds: 300 (five minutes) to 36000 (ten hours) in steps of 300.
        // These are the units a read produces after its minutes-to-seconds conversion.
        return new RangeConfig(05 * 60, 10 * 60 * 60, 5 * 60);
    }

    @Override
    public void getAlert(GetResultCallback<HeartRateAlert> callback) {
        hraReadCallback = callback;
        property.setNotify(7);
    }

    /**
     * The limits go to SettingsProperty upper first and lower second, the reverse of this method's
     * parameter order.
     */
    @Override
    public void setAlert(boolean isEnable, int lowerLimit, int upperLimit, SetResultCallback callback) {
        property.setHeartRateAlert(isEnable, upperLimit, lowerLimit, callback);
    }

    /**
     * The lower and upper alert limits share the same range, 40 to 240 in steps of 5.
     */
    @Override
    public RangeConfig getAlertMinConfig() {
        return new RangeConfig(MIN_ALERT, MAX_ALERT, INTERVAL);
    }

    @Override
    public RangeConfig getAlertMaxConfig() {
        return new RangeConfig(MIN_ALERT, MAX_ALERT, INTERVAL);
    }

    @Override
    public void setHeartRateListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    @Override
    public void getSnoozeTime(GetResultCallback<Integer> callback) {
        snoozeGetCallback = callback;
        property.setNotify(8);
    }

    /**
     * Seconds are sent as whole minutes, so 599 becomes 9, which a later read reports as 540.
     */
    @Override
    public void setSnoozeTime(int seconds, SetResultCallback callback) {
        property.setSnooze(seconds / 60, callback);
    }

    @Override
    public void setSnoozeTimeListener(NotifyCallback<Integer> callback) {
        this.snoozeNotifyCallback = callback;
    }

    @Override
    public void getWatchFace(GetResultCallback<Integer> callback) {
        watchfaceGetCallback = callback;
        property.setNotify(9);
    }

    /**
     * The face id is sent unchanged, and getWatchFace reports the device's id unchanged.
     */
    @Override
    public void setWatchFace(int watchFaceId, SetResultCallback callback) {
        property.setWatchFace(watchFaceId, callback);
    }

    @Override
    public void setWatchFaceListener(NotifyCallback<Integer> callback) {
        watchfaceNotifyCallback = callback;
    }

    @Override
    public void getNoDisturb(GetResultCallback<NoDisturb> callback) {
        nodisturbGetCallback = callback;
        property.setNotify(10);
    }

    /**
     * startMins and endMins go to the device unchanged; a read reports them back as the same
     * minute values.
     */
    @Override
    public void setNoDisturb(boolean isEnable, int startMins, int endMins, SetResultCallback callback) {
        property.setNoDistrub(isEnable, startMins, endMins, callback);
    }

    @Override
    public void setNoDisturbListener(NotifyCallback<NoDisturb> callback) {
        this.nodisturbNotifyCallback = callback;
    }

    @Override
    public void getRemindMode(GetResultCallback<IRemindModeProtocol.RemindMode> callback) {
        reminderModeGetCallback = callback;
        property.setNotify(11);
    }

    /**
     * The two flags become one of four codes: vibrate and ring is 0, vibrate only is 1, ring only
     * is 2, and neither is 3. ERemindSimpleMode.fromValue then turns the code into the device
     * enum.
     */
    @Override
    public void setRemindMode(boolean isVibrate, boolean isRing, SetResultCallback callback) {
        int mode;
        if (isVibrate) {
            mode = isRing ? 0 : 1;
        } else {
            mode = isRing ? 2 : 3;
        }
        property.setRemindMode(ERemindSimpleMode.fromValue(mode), callback);
    }

    @Override
    public void setRemindModeListener(NotifyCallback<IRemindModeProtocol.RemindMode> callback) {
        reminderModeNotifyCallback = callback;
    }

    @Override
    public void getInActivity(GetResultCallback<InActivitySetting> callback) {
        inactivityGetCallback = callback;
        property.setNotify(12);
    }

    /**
     * Weekdays are packed into a bitmask, with Sunday as bit 0 up to Saturday as bit 6. MONDAY and
     * FRIDAY give 2 + 32 = 34, and an empty list gives 0. Values are added rather than OR-ed, so
     * each day must appear at most once: two MONDAY entries give 4, the mask for TUESDAY.
     */
    @Override
    public void setInActivity(boolean isEnable, int duration, int startMins, int endMins,
            List<com.ralledex.wearable.universal.WeekRepeatMode> modes, SetResultCallback callback) {
        int reapt = 0;
        for (com.ralledex.wearable.universal.WeekRepeatMode mode : modes) {
            switch (mode) {
                case SUNDAY:
                    reapt += 1;
                    break;
                case MONDAY:
                    reapt += 2;
                    break;
                case TUESDAY:
                    reapt += 4;
                    break;
                case WEDNESDAY:
                    reapt += 8;
                    break;
                case THURSDAY:
                    reapt += 16;
                    break;
                case FRIDAY:
                    reapt += 32;
                    break;
                case SATURDAY:
                    reapt += 64;
                    break;
            }
        }
        property.setInActivity(isEnable, duration, startMins, endMins, reapt, callback);
    }

    @Override
    public void setInActivityListener(NotifyCallback<InActivitySetting> callback) {
        this.inactivityNotifyCallback = callback;
    }

    /**
     * Background uses request 15 and backlight uses 14. Replies are told apart by payload type,
     * not by request number.
     */
    @Override
    public void getBackground(GetResultCallback<Boolean> callback) {
        backgroundReadCallback = callback;
        property.setNotify(15);
    }

    @Override
    public void setBackground(boolean enableLight, SetResultCallback callback) {
        property.setBackgroundType(enableLight, callback);
    }

    @Override
    public void setBackgroundListener(NotifyCallback<Boolean> callback) {
        backgroundNotifyCallback = callback;
    }

    /**
     * The reply arrives as a BacklightPayload and is delivered as a Backlight holding the same
     * duration and level.
     */
    @Override
    public void getBacklight(GetResultCallback<Backlight> callback) {
        backlightReadCallback = callback;
        property.setNotify(14);
    }

    /**
     * Builds the level choices 1 through 5 as a new list on each call.
     */
    @Override
    public List<Integer> getLevelOptions() {
        List<Integer> lightLevels = new ArrayList<>();
        int min = 1, max = 5;
        for (int i = min; i <= max; i++) {
            lightLevels.add(i);
        }
        return lightLevels;
    }

    /**
     * Fixed list of six duration choices, built new on each call. setBacklight forwards whichever
     * value is chosen without conversion.
     */
    @Override
    public List<Integer> getDurationOptions() {
        List<Integer> durations = new ArrayList<>();
        durations.add(5);
        durations.add(10);
        durations.add(15);
        durations.add(30);
        durations.add(60);
        durations.add(300);
        return durations;
    }

    @Override
    public void setBacklight(int duration, int level, SetResultCallback callback) {
        property.setBacklight(duration, level, callback);
    }


    @Override
    public void setBacklightListener(NotifyCallback<Backlight> callback) {
        backlightNotifyCallback = callback;
    }

    @Override
    public void getMenuStyle(GetResultCallback<Integer> callback) {
        menuGetCallback = callback;
        property.setNotify(16);
    }

    @Override
    public void setMenuStyle(int style, SetResultCallback callback) {
        property.setMenuStyle(style, callback);
    }

    @Override
    public void setMenuStyleListener(NotifyCallback<Integer> callback) {
        menuNotifyCallback = callback;
    }

    /**
     * Answers at once from local storage through RemindersUtils without asking the device.
     * Whatever getReminderById returns for an unknown id is passed on as is.
     */
    @Override
    public void getRemind(int id, GetResultCallback<RemindData> callback) {
        RemindData data = RemindersUtils.getReminderById(mcontext, id);
        callback.onSuccess(data);
    }

    /**
     * With sync false, the stored list is returned at once. With sync true, the stored list is
     * cleared first so it is rebuilt only from the device's replies, and the callback waits for
     * the end payload.
     */
    @Override
    public void getAllRemind(boolean sync, GetResultCallback<List<RemindData>> callback) {
        // Set before branching so onSettingDataResponse routes the coming ReminderPayloads. A call
        // with sync false also ends any sync already in progress.
        doSync = sync;
        if (sync) {
            reminderGetCallback = callback;
            RemindersUtils.setReminderList(null, mcontext);
            property.setNotify(17);
        } else {
            callback.onSuccess(RemindersUtils.getReminderList(mcontext));
        }
    }

    /**
     * Saves the reminder locally, then sends it. The device gets OPEN or CLOSE from isEnable, plus
     * the repeat, mode and type translated by TranslateUtils. The local save happens whether or
     * not the send later succeeds.
     */
    @Override
    public void addRemind(RemindData remindData, SetResultCallback callback) {
        RemindersUtils.addReminder(remindData, mcontext);
        property.setReminder(remindData.id, remindData.isEnable ? ERemindAction.OPEN : ERemindAction.CLOSE, remindData.date, remindData.time,
                TranslateUtils.getRepeat(remindData.weekRepeatMode), remindData.sleepDuration, TranslateUtils.getWatchRemindMode(remindData.remindMode),
                TranslateUtils.getWatchRemindType(remindData.remindType), callback);
    }

    /**
     * Uses the id parameter, not remindData.id, for both the stored entry and the device command.
     */
    @Override
    public void editRemind(int id, RemindData remindData, SetResultCallback callback) {
        RemindersUtils.editReminder(id, remindData, mcontext);
        property.setReminder(id, remindData.isEnable ? ERemindAction.OPEN : ERemindAction.CLOSE, remindData.date, remindData.time,
                TranslateUtils.getRepeat(remindData.weekRepeatMode), remindData.sleepDuration, TranslateUtils.getWatchRemindMode(remindData.remindMode),
                TranslateUtils.getWatchRemindType(remindData.remindType), callback);
    }

    /**
     * Deletes locally, then sends DELETE for the id. The date, time, repeat, duration, mode and
     * type arguments are fixed values that go with the DELETE action.
     */
    @Override
    public void deleteRemind(int id, SetResultCallback callback) {
        RemindersUtils.deleteReminder(id, mcontext);
        property.setReminder(id, ERemindAction.DELETE, new Date(), 0, 0, 0,
                ERemindMode.RING, ERemindType.EAT, callback);
    }

    @Override
    public void setRemindListener(NotifyCallback<List<RemindData>> callback) {
        remindsNotifyCallback = callback;
    }

    /**
     * Lists five universal modes as a new list. These are the values offered for
     * RemindData.remindMode before TranslateUtils maps them for the device.
     */
    @Override
    public List<com.ralledex.wearable.universal.RemindMode> getSupportedRemindMode() {
        return Lists.newArrayList(com.ralledex.wearable.universal.RemindMode.RING,
                com.ralledex.wearable.universal.RemindMode.VIBRATION,
                com.ralledex.wearable.universal.RemindMode.RING_VIBRATION,
                com.ralledex.wearable.universal.RemindMode.DOUBLE_RING,
                com.ralledex.wearable.universal.RemindMode.DOUBLE_VIBRATION);
    }

    /**
     * Reminder limit reported to callers, a fixed 20.
     */
    @Override
    public int getRemindMaxCount() {
        return 20;
    }


}
