/*
 * Maps the watch's notification switches and vibration or ring modes to and from the wearable
 * library's NotifySetting and NotifySupportConfig types through BluetoothSDK. Reading chains two
 * asynchronous commands: the switch states are fetched first and passed into the shock-mode
 * request, and a seven-entry list is delivered only when both succeed. Writing sends a switch
 * command for each setting and, for sources that have a shock type, a shock-mode command after it,
 * translating RemindMode into device codes with per-device and per-source adjustments. The offered
 * sources and modes depend on whether the connected device's lowercased name starts with "zetime#"
 * or "zefit".
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.SwitchType;

import com.obmedex.zetime.ZeBleConnection;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ZeNotifySettingProtocol implements INotifySettingProtocol {
    @Override
    public void getNotifySetting(GetResultCallback<List<NotifySetting>> callback) {
        // Step one of the read. The switch states arrive as a SwitchType in result[0] and are
        // handed on, so the caller is answered only from getShockMode or from this onFail, both
        // using code 950.
        BluetoothSDK.getSwitchSetting(new ResultCallBack() {
            @Override
            public void onSuccess(int commandID, Object[] result) {
                Log.i("getNotifySetting", Arrays.toString(result));
                SwitchType switchType = (SwitchType) result[0];
                getShockMode(switchType, callback);
            }

            @Override
            public void onFail(int commandID) {
                if (callback != null) {
                    callback.onFailed(950, "Get notify setting failed");
                }
            }
        });
    }

    /**
     * Builds the list from both replies. Each index into result equals the shock-type code that
     * convertToShockType gives that source (phone call 2, missed call 3, SMS 4, social 5, calendar
     * 7, anti-lost 0), so a mode written with setShockMode is read back from the same slot. The
     * list order is fixed: phone call, missed call, SMS, social, calendar, anti-lost, target.
     */
    private void getShockMode(final SwitchType switchType, final GetResultCallback<List<NotifySetting>> callback) {
        BluetoothSDK.getShockMode(new ResultCallBack() {
            @Override
            public void onSuccess(int commandID, Object[] result) {
                Log.i("getShockMode", Arrays.toString(result));
                NotifySetting phoneCall = new NotifySetting();
                phoneCall.source = NotifySource.PHONE_CALL;
                phoneCall.isEnable = switchType.incomeCallSwitch;
                phoneCall.mode = convertToRemindMode((Integer) result[2]);

                NotifySetting missCall = new NotifySetting();
                missCall.source = NotifySource.MISSING_CALL;
                missCall.isEnable = switchType.missCallSwitch;
                missCall.mode = convertToRemindMode((Integer) result[3]);

                NotifySetting sms = new NotifySetting();
                sms.source = NotifySource.SMS;
                sms.isEnable = switchType.smsSwitch;
                sms.mode = convertToRemindMode((Integer) result[4]);

                NotifySetting social = new NotifySetting();
                social.source = NotifySource.SOCIAL;
                social.isEnable = switchType.socialSwitch;
                social.mode = convertToRemindMode((Integer) result[5]);

                NotifySetting calendar = new NotifySetting();
                calendar.source = NotifySource.CALENDAR;
                calendar.isEnable = switchType.calendarSwitch;
                calendar.mode = convertToRemindMode((Integer) result[7]);

                NotifySetting antiLost = new NotifySetting();
                antiLost.source = NotifySource.ANTI_LOST;
                antiLost.isEnable = switchType.antiLostSwitch;
                antiLost.mode = convertToRemindMode((Integer) result[0]);

                NotifySetting target = new NotifySetting();
                target.source = NotifySource.TARGET;
                target.isEnable = switchType.goalAchievedSwitch;
                // Target has no shock-mode slot, and -1 falls to the default branch of
                // convertToRemindMode, so target always reports MUTE.
                target.mode = convertToRemindMode(-1);

                List<NotifySetting> settings = new ArrayList<>();
                settings.add(phoneCall);
                settings.add(missCall);
                settings.add(sms);
                settings.add(social);
                settings.add(calendar);
                settings.add(antiLost);
                settings.add(target);
                if (callback != null) {
                    callback.onSuccess(settings);
                }
            }

            @Override
            public void onFail(int commandID) {
                if (callback != null) {
                    callback.onFailed(950, "Get notify setting failed");
                }
            }
        });
    }

    @Override
    public void setNotifySetting(List<NotifySetting> oldSettings, List<NotifySetting> newSettings, final SetResultCallback callback) {
        // An empty list sends nothing and reports success at once. Without this check pending
        // would start at zero and no callback would ever fire.
        if (newSettings.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Each setting sends its own switch command and then its own shock command. The next
        // setting's commands are issued without waiting. The callback fires once: success after
        // every setting succeeds, or failure on the first failed command.
        final AtomicInteger pending = new AtomicInteger(newSettings.size());
        // A setting that fails never decrements pending, so after any failure the count cannot
        // reach zero and success is not reported. compareAndSet makes the failure report happen
        // only once, even when several commands fail.
        final AtomicBoolean failed = new AtomicBoolean(false);
        for (NotifySetting setting : newSettings) {
            final int switchType = convertToSwitchType(setting.source);
            // TARGET maps to switch type 15 but to shock type -1, so it receives only the switch
            // command.
            final int selnorexShockType = convertToShockType(setting.source);
            int selnorexShockMode = convertToShockMode(setting.mode);
            // ZeFit devices use 0 instead of 14 for mute
            if (ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zefit") && selnorexShockMode == 14) {
                // A code of 0 still reads back as MUTE in convertToRemindMode.
                selnorexShockMode = 0;
            }
            // Example: VIBRATION converts to 2 and is sent for a phone call as 7, and reading 7
            // back through convertToRemindMode gives VIBRATION again. Likewise RING goes from 9 to
            // 11 and RING_VIBRATION from 12 to 13.
            if (selnorexShockType == 2) {
                // Incoming call shock type uses its own mode codes
                if (selnorexShockMode == 2) {
                    selnorexShockMode = 7;
                }
                if (selnorexShockMode == 9) {
                    selnorexShockMode = 11;
                }
                if (selnorexShockMode == 12) {
                    selnorexShockMode = 13;
                }
            }
            // selnorexShockMode is reassigned above, so an effectively final copy is needed for
            // the anonymous callback.
            final int finalShockMode = selnorexShockMode;
            // The shock-mode command is issued only inside the switch command's success handler,
            // so for one setting the two commands run in that order. If the switch fails, no shock
            // mode is sent and code 450 is reported.
            BluetoothSDK.setSwitchSetting(new ResultCallBack() {
                @Override
                public void onSuccess(int commandID, Object[] result) {
                    if (selnorexShockType != -1) {
                        BluetoothSDK.setShockMode(new ResultCallBack() {
                            @Override
                            public void onSuccess(int commandID, Object[] result) {
                                if (pending.decrementAndGet() == 0 && callback != null) {
                                    callback.onSuccess();
                                }
                            }

                            @Override
                            public void onFail(int commandID) {
                                if (failed.compareAndSet(false, true) && callback != null) {
                                    callback.onFailed(450, "Set shock mode failed");
                                }
                            }
                        }, selnorexShockType, finalShockMode);
                    } else if (pending.decrementAndGet() == 0 && callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFail(int commandID) {
                    if (failed.compareAndSet(false, true) && callback != null) {
                        callback.onFailed(450, "Set switch failed");
                    }
                }
            }, switchType, setting.isEnable);
        }
    }

    @Override
    public List<NotifySupportConfig> getSupportedConfigs() {
        // Phone calls are offered the ring modes only when the lowercased device name starts with
        // "zetime#"; otherwise the list holds just MUTE and VIBRATION.
        NotifySupportConfig phoneCall = new NotifySupportConfig();
        phoneCall.source = NotifySource.PHONE_CALL;
        List<RemindMode> phoneCallModeSupportList = new ArrayList<>();
        phoneCallModeSupportList.add(RemindMode.MUTE);
        phoneCallModeSupportList.add(RemindMode.VIBRATION);
        if(ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zetime#")){
            phoneCallModeSupportList.add(RemindMode.RING);
            phoneCallModeSupportList.add(RemindMode.RING_VIBRATION);
        }
        phoneCall.modes = phoneCallModeSupportList;

        List<NotifySupportConfig> supportList = new ArrayList<>();
        supportList.add(phoneCall);

        // This one list instance is shared by missed call, SMS, calendar and whichever of
        // anti-lost or social gets modes, so changing it changes all of them.
        List<RemindMode> sofewareModeSupportList = new ArrayList<>();
        sofewareModeSupportList.add(RemindMode.MUTE);
        sofewareModeSupportList.add(RemindMode.VIBRATION);
        sofewareModeSupportList.add(RemindMode.DOUBLE_VIBRATION);
        if(ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zetime#")){
            sofewareModeSupportList.add(RemindMode.RING);
            sofewareModeSupportList.add(RemindMode.DOUBLE_RING);
            sofewareModeSupportList.add(RemindMode.RING_VIBRATION);
        }

        NotifySupportConfig missCall = new NotifySupportConfig();
        missCall.source = NotifySource.MISSING_CALL;
        missCall.modes = sofewareModeSupportList;
        supportList.add(missCall);

        NotifySupportConfig sms = new NotifySupportConfig();
        sms.source = NotifySource.SMS;
        sms.modes = sofewareModeSupportList;
        supportList.add(sms);

        NotifySupportConfig calendar = new NotifySupportConfig();
        calendar.source = NotifySource.CALENDAR;
        calendar.modes = sofewareModeSupportList;
        supportList.add(calendar);

        // An empty mode list marks a source that can be switched on or off but has no mode to
        // choose: target on "zetime#" devices and anti-lost on the others. Social is listed only
        // for devices whose name does not start with "zetime#".
        List<RemindMode> noneSupportList = new ArrayList<>();
        if(ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zetime#")){
            NotifySupportConfig antiLost = new NotifySupportConfig();
            antiLost.source = NotifySource.ANTI_LOST;
            antiLost.modes = sofewareModeSupportList;
            supportList.add(antiLost);

            NotifySupportConfig target = new NotifySupportConfig();
            target.source = NotifySource.TARGET;
            target.modes = noneSupportList;
            supportList.add(target);
        }else{
            NotifySupportConfig social = new NotifySupportConfig();
            social.source = NotifySource.SOCIAL;
            social.modes = sofewareModeSupportList;
            supportList.add(social);

            NotifySupportConfig antiLost = new NotifySupportConfig();
            antiLost.source = NotifySource.ANTI_LOST;
            antiLost.modes = noneSupportList;
            supportList.add(antiLost);
        }

        return supportList;
    }

    /**
     * Writes a single enabled SOCIAL setting through setNotifySetting with a null callback, so its
     * outcome is not reported. The mode is VIBRATION on "zetime#" devices and DOUBLE_VIBRATION
     * otherwise, which are sent as shock codes 2 and 4 for shock type 5.
     */
    private void forceSocialNotifyEnabled() {
        NotifySetting socialSetting = new NotifySetting();
        socialSetting.source = NotifySource.SOCIAL;
        socialSetting.isEnable = true;
        if(ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zetime#")){
            socialSetting.mode = RemindMode.VIBRATION;
        }else{
            socialSetting.mode = RemindMode.DOUBLE_VIBRATION;
        }
        List<NotifySetting> newSettings = new ArrayList<>();
        newSettings.add(socialSetting);
        setNotifySetting(new ArrayList<NotifySetting>(), newSettings, null);
    }
    /**
     * Gives the switch-type codes passed to setSwitchSetting, or -1 for any other source.
     */
    private int convertToSwitchType(NotifySource notifySource) {
        switch (notifySource) {
            case PHONE_CALL:
                return 4;
            case MISSING_CALL:
                return 5;
            case SMS:
                return 6;
            case SOCIAL:
                return 7;
            case CALENDAR:
                return 9;
            case ANTI_LOST:
                return 0;
            case TARGET:
                return 15;
        }
        return -1;
    }

    /**
     * Gives the shock-type codes for setShockMode, which also serve as indices into the
     * getShockMode result array. TARGET and any other source give -1, which skips the shock
     * command.
     */
    private int convertToShockType(NotifySource notifySource) {
        switch (notifySource) {
            case PHONE_CALL:
                return 2;
            case MISSING_CALL:
                return 3;
            case SMS:
                return 4;
            case SOCIAL:
                return 5;
            case CALENDAR:
                return 7;
            case ANTI_LOST:
                return 0;
        }
        return -1;
    }

    /**
     * Several device codes collapse to one RemindMode, and any unlisted code, including 6 and -1,
     * yields MUTE. The pairs 7 and 2, 11 and 9, and 13 and 12 let the incoming-call remapping in
     * setNotifySetting read back as the mode that was written.
     */
    private RemindMode convertToRemindMode(int value) {
        switch (value) {
            case 0:
                return RemindMode.MUTE;
            case 1:
                return RemindMode.MUTE;
            case 2:
                return RemindMode.VIBRATION;
            case 3:
                return RemindMode.MUTE;
            case 4:
                return RemindMode.DOUBLE_VIBRATION;
            case 5:
                return RemindMode.MUTE;
            case 7:
                return RemindMode.VIBRATION;
            case 8:
                return RemindMode.MUTE;
            case 9:
                return RemindMode.RING;
            case 10:
                return RemindMode.DOUBLE_RING;
            case 11:
                return RemindMode.RING;
            case 12:
                return RemindMode.RING_VIBRATION;
            case 13:
                return RemindMode.RING_VIBRATION;
            case 14:
                return RemindMode.MUTE;
        }
        return RemindMode.MUTE;
    }

    /**
     * Works in the opposite direction to convertToRemindMode, for writing. A mode not listed
     * yields -1, which is then sent unchanged.
     */
    private int convertToShockMode(RemindMode mode) {
        switch (mode) {
            case MUTE:
                return 14;
            case VIBRATION:
                return 2;
            case DOUBLE_VIBRATION:
                return 4;
            case RING:
                return 9;
            case RING_VIBRATION:
                return 12;
            case DOUBLE_RING:
                return 10;
        }
        return -1;
    }
}
