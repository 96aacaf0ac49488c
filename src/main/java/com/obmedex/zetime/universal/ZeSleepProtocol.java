/*
 * Reads and writes the watch's automatic sleep setting with two chained BluetoothSDK calls each
 * way: the on/off switch, then the start and end times with a weekly repeat mode. Reading fetches
 * the switch settings, then the auto-sleep values, and merges both into one SleepSetting whose
 * times are minutes since midnight. Writing sets the switch first and sends times and mode only
 * after that succeeds. Each stage reports its own failure code and message, and a null callback
 * just silences the result.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.SwitchType;

import com.obmedex.zetime.UnitConversion;
import com.ralledex.wearable.universal.ISleepProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeSleepProtocol implements ISleepProtocol {

    @Override
    public void setSleepListener(NotifyCallback<SleepSetting> sleepSettingNotifyCallback) {
    }

    @Override
    public void getSleep(GetResultCallback<SleepSetting> callback) {
        BluetoothSDK.getSwitchSetting(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                // Only autoSleepSwitch is taken from the switch reply; it is carried into the
                // second read because the auto-sleep reply holds no enabled flag.
                SwitchType settings = (SwitchType) objects[0];
                getSleepConfig(settings.autoSleepSwitch, callback);
            }

            @Override
            public void onFail(int i) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(770, "Get sleep switch failed");
            }
        });
    }

    /**
     * Expects the auto-sleep reply as five Integers in order: start hour, start minute, end hour,
     * end minute, repeat value.
     */
    private void getSleepConfig(Boolean isEnable, final GetResultCallback<SleepSetting> callback) {
        BluetoothSDK.getAutoSleep(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                if (callback == null) {
                    return;
                }
                // A short reply is reported as failure code 780 instead of throwing on the index
                // below.
                if (objects.length < 5) {
                    callback.onFailed(780, "Out of array index exception");
                    return;
                }
                SleepSetting result = new SleepSetting();
                result.isEnable = isEnable;
                // Hours and minutes fold into minutes since midnight, e.g. a start of 22 and 30
                // gives 22 * 60 + 30 = 1350, and an end of 7 and 0 gives 420.
                result.startMin = (int) objects[0] * 60;
                result.startMin += (int) objects[1];
                result.endMin = (int) objects[2] * 60;
                result.endMin += (int) objects[3];
                result.mode = UnitConversion.valueToWeekRepeatMode((int) objects[4]);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int i) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(780, "Get sleep config failed");
            }
        });
    }

    @Override
    public void setSleep(final SleepSetting sleepSetting, final SetResultCallback callback) {
        // Checked before any Bluetooth traffic because sleepSetting.isEnable is read as an
        // argument of the switch write.
        if (sleepSetting == null) {
            if (callback != null) {
                callback.onFailed(160, "The value cannot be NULL");
            }
            return;
        }
        BluetoothSDK.setSwitchSetting(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                // Times and mode are written only once the switch write has succeeded.
                setSleepConfig(sleepSetting, callback);
            }

            @Override
            public void onFail(int i) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(160, "Set sleep switch failed");
            }
        }, 3, sleepSetting.isEnable);
    }

    private void setSleepConfig(SleepSetting sleepSetting, final SetResultCallback callback) {
        int mode = UnitConversion.weekRepeatModeToValue(sleepSetting.mode);
        // A negative value means the mode could not be converted; code 280 is reported and nothing
        // more is sent, though the switch has already been written by this point.
        if (mode < 0) {
            if (callback != null) {
                callback.onFailed(280, "The value is out of range");
            }
            return;
        }
        // Each array's two elements are sent as hour and minute, mirroring how getSleepConfig
        // rebuilds minutes from them.
        int[] startMin = UnitConversion.convertMinToHourArray(sleepSetting.startMin);
        int[] endMin = UnitConversion.convertMinToHourArray(sleepSetting.endMin);
        BluetoothSDK.setAutoSleep(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onFail(int i) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(280, "Set sleep config failed");
            }
        }, startMin[0], startMin[1], endMin[0], endMin[1], mode);
    }
}
