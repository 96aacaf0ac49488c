/*
 * Reads and writes the watch's inactivity alert through the SDK. It converts between interface
 * units and device fields: the duration goes between seconds and minutes, start and end times
 * between minutes since midnight and separate hour and minute values, and the WeekRepeatMode list
 * to and from a packed mode value. getInActivity decodes the positional reply into an
 * InActivitySetting, and setInActivity checks the day list, converts, and sends the fields in that
 * same order. The listener is a no-op.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.UnitConversion;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.WeekRepeatMode;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public class ZeInActivityProtocol implements IInActivityProtocol {

    @Override
    public void getInActivity(final GetResultCallback<InActivitySetting> callback) {
        BluetoothSDK.getInactivityAlert(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                InActivitySetting setting = new InActivitySetting();
                // The reply is positional: flag, mode, duration in minutes, start hour, start
                // minute, end hour, end minute. Entries that are not Integer are skipped and leave
                // their field unchanged.
                for (int i = 0; i < values.length; i++) {
                    if (values[i] instanceof Integer) {
                        switch (i) {
                            case 0:
                                // Only exactly 1 enables; any other integer disables.
                                if ((int)values[i] == 1)
                                    setting.isEnable = true;
                                else
                                    setting.isEnable = false;
                                break;
                            case 1:
                                setting.mode = UnitConversion.valueToWeekRepeatMode((int)values[i]);
                                break;
                            case 2:
                                // Device minutes become seconds, e.g. 60 becomes 3600.
                                setting.duration = (int)values[i] * 60;
                                break;
                            case 3:
                                // startMin is built from two entries: hour 9 adds 540 and minute
                                // 30 adds 30, so 570 is added over its starting value; endMin is
                                // built the same way.
                                setting.startMin += ((int)values[i]*60);
                                break;
                            case 4:
                                setting.startMin += (int)values[i];
                                break;
                            case 5:
                                setting.endMin +=((int)values[i]*60);
                                break;
                            case 6:
                                setting.endMin +=(int)values[i];
                                break;
                        }
                    }
                }
                // The reply is fully parsed before the null check, so a missing callback only
                // skips delivery.
                if (callback == null)
                    return;
                callback.onSuccess(setting);
            }

            @Override
            public void onFail(int commandId) {
                if (callback == null)
                    return;
                callback.onFailed(750, "Get inactivity failed");
            }
        });
    }

    @Override
    public void setInActivity(boolean enabled, final int duration, int start, int end, List<WeekRepeatMode> modes, final SetResultCallback callback) {
        // A null day list fails with 250 before any conversion or Bluetooth traffic.
        if (modes == null) {
            if (callback!= null)
                callback.onFailed(250, "WeekRepeatMode list is null");
            return;
        }
        int mode = UnitConversion.weekRepeatModeToValue(modes);
        int durationMinutes = UnitConversion.convertSecToMin(duration);
        // Each time becomes an hour and minute pair, sent as elements 0 and 1, the order
        // getInActivity reads.
        int[] startTime = UnitConversion.convertMinToHourArray(start);
        int[] endTime = UnitConversion.convertMinToHourArray(end);
        // Arguments follow the reply order read by getInActivity; the closing 1000 is passed
        // unchanged.
        BluetoothSDK.setInactivityAlert(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                if (callback == null)
                    return;
                callback.onSuccess();
            }

            @Override
            public void onFail(int commandId) {
                if (callback == null)
                    return;
                callback.onFailed(250, "Set inactivity failed");
            }
        }, enabled, mode, durationMinutes, startTime[0], startTime[1], endTime[0], endTime[1], 1000);
    }

    @Override
    public void setInActivityListener(NotifyCallback<InActivitySetting> listener) {

    }
}
