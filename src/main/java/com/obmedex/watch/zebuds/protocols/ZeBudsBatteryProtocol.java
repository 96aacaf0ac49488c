/*
 * Answers battery queries for the current device. getBattery stores the caller's callback, opens
 * the SPP link through OtaManager and then asks it for battery info; the inner listener turns the
 * raw reading into a stepped percentage. Failures found before the request go straight to the
 * caller with code 500. The stored callback is shared, so a second getBattery call replaces the
 * first caller's callback before its answer arrives.
 */
package com.obmedex.watch.zebuds.protocols;

import android.bluetooth.BluetoothDevice;

import com.obmedex.watch.zebuds.OtaManager;
import com.obmedex.watch.zebuds.ZeBudsConnector;
import com.obmedex.watch.zebuds.base.BatteryInfoCallback;
import com.obmedex.watch.zebuds.callback.IBatteryInfoCallback;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

public class ZeBudsBatteryProtocol implements IBatteryProtocol {
    @SuppressWarnings("unused")
    private static final String TAG = ZeBudsBatteryProtocol.class.getCanonicalName();

    /**
     * Forwards only while a result callback is stored; OtaManager's failure text is replaced by a
     * fixed message.
     */
    private IBatteryInfoCallback batteryInfoCallback = new BatteryInfoCallback() {
        @Override
        public void onBatteryInfoReceived(int percentage) {
            if (resultCallback != null) {
                percentage = parseBatteryInfo(percentage);
                resultCallback.onSuccess(percentage);
            }
        }

        @Override
        public void onFail(String errorMsg) {
            if (resultCallback != null) {
                resultCallback.onFailed(500, "Fail to get battery info");
            }
        }
    };

    private GetResultCallback<Integer> resultCallback;

    @Override
    public void getBattery(GetResultCallback<Integer> callback) {
        resultCallback = callback;
        Device device = ZeBudsConnector.getInstance().getCurrentDevice();
        if (device != null) {
            BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
            if (bluetoothDevice != null) {
                OtaManager.getInstance().connectToSpp(bluetoothDevice);
                OtaManager.getInstance().getBatteryInfo(batteryInfoCallback);
            } else {
                callback.onFailed(500, "No bluetooth device");
            }
        } else {
            callback.onFailed(500, "Cannot get device");
        }
    }

    /**
     * Empty: push updates are not offered, so the listener is ignored.
     */
    @Override
    public void setBatteryListener(NotifyCallback<Integer> notifyCallback) {

    }

    /**
     * Maps a raw reading to ten-point steps by descending thresholds, and the first threshold met
     * wins. Example: 3820 misses 4000, 3950 and 3850 but meets 3800, giving 70; anything below
     * 3300, negatives included, gives 20.
     */
    private int parseBatteryInfo(int percentage) {
        if (percentage >= 4000) {
            percentage = 100;
        } else if (percentage >= 3950) {
            percentage = 90;
        } else if (percentage >= 3850) {
            percentage = 80;
        } else if (percentage >= 3800) {
            percentage = 70;
        } else if (percentage >= 3750) {
            percentage = 60;
        } else if (percentage >= 3700) {
            percentage = 50;
        } else if (percentage >= 3550) {
            percentage = 40;
        } else if (percentage >= 3300) {
            percentage = 30;
        } else {
            percentage = 20;
        }
        return percentage;
    }
}
