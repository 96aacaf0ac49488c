/*
 * Keeps the wearable's inactivity reminder, notification switches, time format, unit and
 * do-not-disturb settings in the "ZeTrackSharedPreference" store, and sends them to the bracelet
 * through queued BLE operations. Each getter answers its callback at once from preferences. When a
 * key has never been saved, the getter also puts default values in a field and queues a Get
 * operation so the device receives those defaults. Setters other than setNotifySetting return
 * early while BLE is disconnected; otherwise they save to preferences, build the device-side value
 * in a field and queue a Set operation. The queue later calls execute, which reads those fields,
 * so each field is written before its operation is added.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.obmedex.zetrack.util.Utility;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.WatchDateFormat;
import com.ralledex.wearable.universal.WeekRepeatMode;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.bean.DoNotDisturbPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;
import java.util.List;

public class ZeSettingsProtocol extends ZeBaseProtocol implements
        IInActivityProtocol, INotifySettingProtocol, IResetProtocol,
        ITimeFormatProtocol, IUnitProtocol, INoDisturbProtocol {
    /**
     * Used for every SharedPreferences lookup and for the database wipe on reset.
     */
    private Context context;
    /**
     * These five fields hold what execute sends. Each get default or set call overwrites them, so
     * when two calls queue operations before the first runs, both operations send the later
     * values.
     */
    private SitInfo sitInfo;
    private TimeFormat timeFormat;
    private boolean isMetricOrImperial;
    private boolean isNoDisturbEnabled;
    private DoNotDisturbPreferenceInfo doNotDisturbPref;

    public ZeSettingsProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void getInActivity(GetResultCallback<InActivitySetting> callback) {
        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        boolean isEnable;
        int duration;
        int startMin;
        int endMin;

        // With no saved switch, the device gets the defaults below: off, hourly, 09:00 to 18:00.
        // The getBoolean/getInt fallbacks further down hold the same values (false, 3600 s, 540
        // and 1080 minutes), so the caller and the device agree.
        if (!sharedPref.contains("inactivity_switch")) {
            //Set to default value.
            sitInfo = new SitInfo();
            sitInfo.setSitEnable(false);
            sitInfo.setSitPeriod(1); //unit is hour
            sitInfo.setSitStartHour(9);
            sitInfo.setSitStartMin(0);
            sitInfo.setSitEndHour(18);
            sitInfo.setSitEndMin(0);
            BleOperation bleOperation = new BleOperation(this, false,
                    TaskPriority.Normal, SettingOperationType.GetInActivity, callback);
            BleOperationManager.getInstance().addTask(bleOperation);
        }
        // The callback is answered here even when a Get operation was just queued; execute calls
        // back only SetResultCallback instances, so it is not answered twice.
        isEnable = sharedPref.getBoolean("inactivity_switch", false);
        duration = sharedPref.getInt("inactivity_interval", 3600); //unit is sec.
        startMin = sharedPref.getInt("inactivity_start_min", 9 * 60);
        endMin = sharedPref.getInt("inactivity_end_min", 18 * 60);

        InActivitySetting inActivitySetting = new InActivitySetting();
        inActivitySetting.isEnable = isEnable;
        inActivitySetting.duration = duration;
        inActivitySetting.startMin = startMin;
        inActivitySetting.endMin = endMin;

        callback.onSuccess(inActivitySetting);
    }

    @Override
    public void setInActivity(boolean isEnable, int duration, int startMin, int endMin, List<WeekRepeatMode> weekRepeatModes, SetResultCallback callback) {
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("inactivity_switch", isEnable);
        // Duration is saved in seconds and start/end as minutes since midnight, matching what
        // getInActivity reads back.
        editor.putInt("inactivity_interval", duration);
        editor.putInt("inactivity_start_min", startMin);
        editor.putInt("inactivity_end_min", endMin);
        editor.apply();

        sitInfo = new SitInfo();
        sitInfo.setSitEnable(isEnable);
        // Seconds become whole hours by integer division: 5400 gives 1 and anything under 3600
        // gives 0. Minutes since midnight split into hour and minute, so startMin 570 becomes
        // 9:30.
        sitInfo.setSitPeriod(duration / 3600); //unit is hour.
        sitInfo.setSitStartHour(startMin / 60);
        sitInfo.setSitStartMin(startMin % 60);
        sitInfo.setSitEndHour(endMin / 60);
        sitInfo.setSitEndMin(endMin % 60);

        BleOperation bleOperation = new BleOperation(this, false,
                TaskPriority.Normal, SettingOperationType.SetInActivity, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    /**
     * The callback is ignored, so no inactivity change is ever pushed to the caller; the other
     * listener setters here do the same.
     */
    @Override
    public void setInActivityListener(NotifyCallback<InActivitySetting> callback) {
    }

    @Override
    public void getNotifySetting(GetResultCallback<List<NotifySetting>> callback) {
        boolean isEnabled;
        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        //Phone Call
        isEnabled = sharedPref.getBoolean("phone_call_switch", true);
        NotifySetting callNotifySetting = new NotifySetting();
        callNotifySetting.source = NotifySource.PHONE_CALL;
        //keep this mode as VIBRATION.
        callNotifySetting.mode = RemindMode.VIBRATION;
        callNotifySetting.isEnable = isEnabled;

        //SMS
        isEnabled = sharedPref.getBoolean("sms_swtich", true);
        NotifySetting smsNotifySetting = new NotifySetting();
        smsNotifySetting.source = NotifySource.SMS;
        smsNotifySetting.mode = RemindMode.VIBRATION;
        smsNotifySetting.isEnable = isEnabled;

        //Social
        isEnabled = sharedPref.getBoolean("social_switch", true);
        NotifySetting socialNotifySetting = new NotifySetting();
        socialNotifySetting.source = NotifySource.SOCIAL;
        socialNotifySetting.mode = RemindMode.VIBRATION;
        socialNotifySetting.isEnable = isEnabled;


        List<NotifySetting> notifySettings = new ArrayList<>();
        notifySettings.add(callNotifySetting);
        notifySettings.add(smsNotifySetting);
        notifySettings.add(socialNotifySetting);

        callback.onSuccess(notifySettings);
    }

    @Override
    public void setNotifySetting(List<NotifySetting> oldSettings, List<NotifySetting> newChangedSettings, SetResultCallback callback) {
        //Save the data into shared-preference.
        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Only entries in newChangedSettings are written, and sources other than the three handled
        // are ignored. No BLE operation is queued, so the device is not told. apply runs once per
        // entry, each time committing the edits made so far.
        for (NotifySetting notifySetting : newChangedSettings) {
            switch (notifySetting.source) {
                case PHONE_CALL:
                    editor.putBoolean("phone_call_switch", notifySetting.isEnable);
                    break;
                case SMS:
                    editor.putBoolean("sms_swtich", notifySetting.isEnable);
                    break;
                case SOCIAL:
                    editor.putBoolean("social_switch", notifySetting.isEnable);
                    break;
                default:
                    break;
            }
            editor.apply();
        }
        // Success is reported without any connection check, since nothing is sent.
        callback.onSuccess();
    }

    @Override
    public List<NotifySupportConfig> getSupportedConfigs() {
        //Phone Call
        List<RemindMode> remindModes = new ArrayList<>();
        remindModes.add(RemindMode.VIBRATION);
        NotifySupportConfig phoneCall = new NotifySupportConfig();
        phoneCall.source = NotifySource.PHONE_CALL;
        phoneCall.modes = remindModes;

        //SMS
        //The same with remind modes, as phone call.
        NotifySupportConfig sms = new NotifySupportConfig();
        sms.source = NotifySource.SMS;
        sms.modes = remindModes;

        //Social
        NotifySupportConfig social = new NotifySupportConfig();
        social.source = NotifySource.SOCIAL;
        social.modes = remindModes;

        List<NotifySupportConfig> notifySupportConfigs = new ArrayList<>();
        notifySupportConfigs.add(phoneCall);
        notifySupportConfigs.add(sms);
        notifySupportConfigs.add(social);

        return notifySupportConfigs;
    }

    @Override
    public void reset(SetResultCallback callback) {
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }
        // execute restores the device to factory state and wipes this device's local data and all
        // saved settings.
        BleOperation bleOperation = new BleOperation(this, false,
                TaskPriority.Normal, SettingOperationType.Reset, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public void getTimeFormat(GetResultCallback<TimeFormat> callback) {
        WatchDateFormat dateFormat;
        boolean is12Hours;

        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // With nothing saved, the device is sent 24-hour time and YYMMDD.
        if (!sharedPref.contains("time_format")) {
            //Set to default value.
            timeFormat = new TimeFormat();
            timeFormat.format = WatchDateFormat.YYMMDD;
            timeFormat.is12Hours = false;
            BleOperation bleOperation = new BleOperation(this, false,
                    TaskPriority.Normal, SettingOperationType.GetTimeFormat, callback);
            BleOperationManager.getInstance().addTask(bleOperation);
        }

        is12Hours = sharedPref.getBoolean("time_format", false);
        // Only the 12-hour flag is persisted; the date format reported is YYMMDD whatever
        // setTimeFormat received.
        dateFormat = WatchDateFormat.YYMMDD;

        // This local shadows the field, so the field keeps the value execute will send.
        TimeFormat timeFormat = new TimeFormat();
        timeFormat.format = dateFormat;
        timeFormat.is12Hours = is12Hours;
        callback.onSuccess(timeFormat);
    }

    @Override
    public void setTimeFormat(WatchDateFormat dateFormat, boolean is12Hours, SetResultCallback callback) {
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("time_format", is12Hours);
        editor.apply();

        timeFormat = new TimeFormat();
        // dateFormat is kept only in the field, and execute sends just the hour flag.
        timeFormat.format = dateFormat;
        timeFormat.is12Hours = is12Hours; //- 12 hours or 24 hours

        BleOperation bleOperation = new BleOperation(this, false,
                TaskPriority.Normal, SettingOperationType.SetTimeFormat, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public void setTimeFormatListener(NotifyCallback<TimeFormat> callback) {

    }

    @Override
    public void getUnit(GetResultCallback<Boolean> callback) {
        // This local shadows the field; the default branch uses this. to reach the field execute
        // reads.
        boolean isMetricOrImperial;
        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        if (!sharedPref.contains("unit")) {
            this.isMetricOrImperial = true; //Set to default value.
            BleOperation bleOperation = new BleOperation(this, false,
                    TaskPriority.Normal, SettingOperationType.GetUnit, callback);
            BleOperationManager.getInstance().addTask(bleOperation);
        }
        isMetricOrImperial = sharedPref.getBoolean("unit", true);

        callback.onSuccess(isMetricOrImperial);
    }

    //Default is true means Metric, false is Imperial.
    @Override
    public void setUnit(boolean isMetricOrImperial, SetResultCallback callback) {
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("unit", isMetricOrImperial);
        editor.apply();

        // execute reads this, and so does the delayed target-distance resend, which runs later.
        this.isMetricOrImperial = isMetricOrImperial;
        BleOperation bleOperation = new BleOperation(this, false,
                TaskPriority.Normal, SettingOperationType.SetUnit, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public void setUnitListener(NotifyCallback<Boolean> callback) {

    }

    @Override
    public void getNoDisturb(GetResultCallback<NoDisturb> callback) {
        boolean isEnable;
        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        if (!sharedPref.contains("no_disturb")) {
            // The device defaults are disabled, 22:00 to 07:00.
            isNoDisturbEnabled = false; //Default is false, not enabled.
            //Set a default value.
            doNotDisturbPref = new DoNotDisturbPreferenceInfo();
            doNotDisturbPref.setDoNotDisturStartHour(22);
            doNotDisturbPref.setDoNotDisturStartMin(0);
            doNotDisturbPref.setDoNotDisturEndHour(7);
            doNotDisturbPref.setDoNotDisturEndMin(0);
            BleOperation bleOperation = new BleOperation(this, false,
                    TaskPriority.Normal, SettingOperationType.GetNoDisturb, callback);
            BleOperationManager.getInstance().addTask(bleOperation);
        }

        isEnable = sharedPref.getBoolean("no_disturb", false);
        // 1320 and 420 are minutes since midnight for 22:00 and 07:00, the same as the device
        // defaults above.
        int startMin = sharedPref.getInt("no_disturb_start", 1320);
        int endMin = sharedPref.getInt("no_disturb_end", 420);

        NoDisturb noDisturb = new NoDisturb();
        noDisturb.isEnabled = isEnable;
        noDisturb.startMin = startMin;
        noDisturb.endMin = endMin;
        callback.onSuccess(noDisturb);
    }

    @Override
    public void setNoDisturb(boolean isEnable, int startMin, int endMin, SetResultCallback callback) {
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("no_disturb", isEnable);
        editor.putInt("no_disturb_start", startMin);
        editor.putInt("no_disturb_end", endMin);
        editor.apply();

        isNoDisturbEnabled = isEnable;

        doNotDisturbPref = new DoNotDisturbPreferenceInfo();
        // Minutes since midnight split into hour and minute; startMin 1350 becomes 22:30.
        doNotDisturbPref.setDoNotDisturStartHour(startMin / 60);
        doNotDisturbPref.setDoNotDisturStartMin(startMin % 60);
        doNotDisturbPref.setDoNotDisturEndHour(endMin / 60);
        doNotDisturbPref.setDoNotDisturEndMin(endMin % 60);

        BleOperation bleOperation = new BleOperation(this, false,
                TaskPriority.Normal, SettingOperationType.SetNoDisturb, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public void setNoDisturbListener(NotifyCallback<NoDisturb> callback) {

    }

    @Override
    public void execute(final BleOperation bleOperation) {
        // Operations that report BLE callback support get no command and no completion here.
        if (bleOperation.isBleCallbackSupported()) {
            return;
        }

        // A Handler made this way uses the calling thread's Looper, so execute must run on a
        // thread that has one. Every delayed step and the completion are posted to it.
        Handler handler = new Handler();
        // Counts BleDelayTime intervals to wait before completing the operation.
        int delay = 0;
        // Without a service no command is sent, yet the operation still completes and a
        // SetResultCallback still reports success.
        final ZhBraceletService braceletService = getZhBraceletService();
        if (braceletService != null) {
            if (bleOperation.getOperationType() == SettingOperationType.SetInActivity
                    || bleOperation.getOperationType() == SettingOperationType.GetInActivity) {
                // Get and Set share this branch, because both filled sitInfo before queuing.
                braceletService.setSitInfo(sitInfo);
            } else if (bleOperation.getOperationType() == SettingOperationType.Reset) {
                braceletService.restore_factory();
                // The local wipe runs on its own thread, so completion does not wait for it.
                resetAllDataAndSettings();
                delay = 0;
            } else if (bleOperation.getOperationType() == SettingOperationType.SetTimeFormat
                    || bleOperation.getOperationType() == SettingOperationType.GetTimeFormat) {
                // The flag is negated, so true is passed when 24-hour time is chosen.
                braceletService.setTimeFormat(!timeFormat.is12Hours);
                delay = 0;
            } else if (bleOperation.getOperationType() == SettingOperationType.SetUnit
                    || bleOperation.getOperationType() == SettingOperationType.GetUnit) {
                braceletService.setUnit(isMetricOrImperial);
                //Sync the target distance according to Metric or Imperial when changing the unit.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (braceletService != null) {
                            setSavedTargetDistance(braceletService);
                        }
                    }
                }, ZeConstant.BleDelayTime);
                // Completion lands at one interval, the same time as the distance resend. Handler
                // runs messages due at the same time in the order they were posted, so the resend
                // goes first.
                delay += 1;
            } else if (bleOperation.getOperationType() == SettingOperationType.SetNoDisturb
                    || bleOperation.getOperationType() == SettingOperationType.GetNoDisturb) {
                // The switch is sent at one interval; when enabled, the time window follows at
                // two. Completion therefore comes at two intervals if enabled, and at one if not,
                // with no window sent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (braceletService != null) {
                            braceletService.setNotDisturb(isNoDisturbEnabled);
                        }
                    }
                }, ZeConstant.BleDelayTime);
                delay += 1;

                if (isNoDisturbEnabled) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (braceletService != null) {
                                braceletService.setDoNotDistrubTime(doNotDisturbPref);
                            }
                        }
                    }, 2 * ZeConstant.BleDelayTime);
                    delay += 1;
                }
            }

        }

        //delay Xms after send command to the device.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Emit the operation completed.
                emitCompleteEventWithDelay(bleOperation);
            }
        }, delay * ZeConstant.BleDelayTime);

        // Success is reported now, before the delayed commands run. The Get callbacks were already
        // answered by their getters and are not called here.
        Object callback = bleOperation.getCallback();
        if (!isCallbackNull(callback) && callback instanceof SetResultCallback) {
            ((SetResultCallback) bleOperation.getCallback()).onSuccess();
        }
    }

    private void setSavedTargetDistance(ZhBraceletService braceletService) {
        // Read the saved target distance, and re-set it to the device.
        SharedPreferences sp = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // 5000 is used if no target was saved; in metric it is sent as 500.
        int targetDistance = sp.getInt("distance_target", 5000);
        // false means Imperial, so the saved value goes through convertMileToMeter first.
        if (!isMetricOrImperial) {
            targetDistance = Utility.convertMileToMeter(targetDistance);
        }

        //The device takes the target distance divided by 10.
        braceletService.setUserTargetDistance(targetDistance / 10);
    }

    /**
     * synchronized covers only starting the thread; the deletions run after this method returns.
     */
    private synchronized void resetAllDataAndSettings() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZeTrackConnection mZeTrackConnection = ZeTrackConnection.getInstance();
                Device currentDevice = mZeTrackConnection.getCurrentDevice();
                // Rows are removed only for the current device's name; with no current device,
                // only the preferences are cleared.
                if (currentDevice != null) {
                    final String deviceName = currentDevice.getName();
                    ZeDatabase.getInstance(context).zeSportDataDao().deleteDeviceRelatedData(deviceName);
                    ZeDatabase.getInstance(context).reminderDataDao().deleteAllReminderByDeviceName(deviceName);
                }

                //Clear all settings into sharedPreference.
                SharedPreferences sharedPreferences = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
                // Clearing every key makes each getter find nothing saved next time, so it queues
                // its defaults to the device again.
                sharedPreferences.edit().clear().apply(); //Current thread, not main thread.
            }
        }).start();
    }

    /**
     * execute has no branch for GetNotifySetting, SetNotifySetting, GetEnableHandUp or
     * EnableHandUp, so an operation of those types would only complete and report success.
     */
    enum SettingOperationType {
        GetInActivity,
        SetInActivity,
        GetNotifySetting,
        SetNotifySetting,
        Reset,
        GetTimeFormat,
        SetTimeFormat,
        GetUnit,
        SetUnit,
        GetEnableHandUp,
        EnableHandUp,
        GetNoDisturb,
        SetNoDisturb,
    }
}
