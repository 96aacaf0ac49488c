/*
 * Maps the generic heart-rate settings onto SDK calls for the watch's automatic measurement timer
 * and its rate alarm. The timer is in seconds on the interface side and in minutes on the device
 * side, where zero minutes means off. The alarm is read and written as an enable flag plus max and
 * min rates. Each get or set answers its optional callback once, with success or a fixed error
 * code. Fixed range configs describe the allowed intervals and alert bounds, and the live listener
 * does nothing.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.UnitConversion;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.RangeConfig;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ZeHeartRateProtocol implements IHeartRateProtocol {

    @Override
    public void getTimer(final GetResultCallback<HeartRateTimer> callback) {
        BluetoothSDK.getAutoHeartRateFrequency(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                HeartRateTimer timer = new HeartRateTimer();
                // values[0] is the frequency in minutes: 0 reads back as disabled, while 15
                // becomes interval 15 * 60 = 900 seconds.
                int frequency = (int)values[0];
                if (frequency == 0) {
                    timer.isEnable = false;
                    timer.interval = 0;
                } else {
                    timer.isEnable = true;
                    timer.interval = frequency * 60;
                }
                if (callback != null)
                    callback.onSuccess(timer);
            }

            @Override
            public void onFail(int commandId) {
                if (callback != null)
                    callback.onFailed(520, "Get HR timer failed");
            }
        });
    }

    @Override
    public void setTimer(boolean isEnable, int freq , final SetResultCallback callback) {
        // Zero or negative intervals are rejected with code 120 before any SDK call, even when the
        // caller is disabling the timer.
        if (freq <= 0) {
            if (callback != null)
                callback.onFailed(120, "The min value cannot be greater than the max value");
            return;
        }
        // The interval leaves in minutes, the unit getTimer multiplies back by 60.
        freq = UnitConversion.convertSecToMin(freq);
        // Disabling sends 0, the value getTimer reads as off; the interval check above has still
        // run first.
        freq = isEnable ? freq : 0;
        BluetoothSDK.setAutoHeartRateFrequency(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFail(int commandId) {
                if (callback != null)
                    callback.onFailed(120, "Set heart rate timer failed.");
            }
        }, freq);
    }

    @Override
    public RangeConfig getTimerIntervalConfig() {
        // Allowed intervals in seconds, 5, 10, 15, 30, 45 and 60 minutes, each a whole number of
        // minutes as the watch stores them.
        List<Integer> list = new ArrayList<>();
        list.add(300);
        list.add(600);
        list.add(900);
        list.add(1800);
        list.add(2700);
        list.add(3600);
        return new RangeConfig(list);
    }

    @Override
    public void getAlert(final GetResultCallback<HeartRateAlert> callback) {
        BluetoothSDK.getHeartRateAlarmThreshold(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                HeartRateAlert alert = new HeartRateAlert();
                // Reply order is flag, max, min, the same order setAlert sends; any nonzero flag
                // counts as enabled.
                int isEnable = (int)values[0];
                if (isEnable == 0)
                    alert.isEnable = false;
                else
                    alert.isEnable = true;
                alert.maxRate = (int)values[1];
                alert.minRate = (int)values[2];
                if (callback != null)
                    callback.onSuccess(alert);
            }

            @Override
            public void onFail(int commandId) {
                if (callback != null)
                    callback.onFailed(530, "Get HR alert failed");
            }
        });
    }

    @Override
    public void setAlert(boolean isEnable, int min, int max, final SetResultCallback callback) {
        // The flag is sent as 1 or 0, and the two rates are sent max first, as the SDK takes them.
        BluetoothSDK.setHeartRateAlarmThreshold(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFail(int commandId) {
                if (callback != null)
                    callback.onFailed(130, "Set heart rate alert failed.");
            }
        }, isEnable?1:0, max, min);
    }

    @Override
    public RangeConfig getAlertMinConfig() {
        // Each bound sits one below its counterpart in getAlertMaxConfig: the lowest max (41) is
        // above the lowest min (40), and the highest min (219) is below the highest max (220).
        return new RangeConfig(40, 219, 1);
    }

    @Override
    public RangeConfig getAlertMaxConfig() {
        return new RangeConfig(41, 220, 1);
    }

    @Override
    public void setHeartRateListener(OnValueChangeListener Listener) {

    }
}
