/*
 * Drives the two ends of QR-code binding through the Bluetooth SDK. startQrBind only passes on the
 * SDK's result. endBind first pushes the phone's local time and time zone to the watch and then
 * sends the bind-end request, and only the bind-end result reaches the caller.
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IBindProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Calendar;
import java.util.TimeZone;

public class ZeBindProtocol implements IBindProtocol {
    /**
     * 扫码绑定 - 开始
     *
     * @param callback
     */
    @Override
    public void startQrBind(final SetResultCallback callback) {
        BluetoothSDK.bindStartQRCode(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (callback != null) {
                    callback.onFailed(1090, "start qr bind failed");
                }
            }
        });
    }

    /**
     * 扫码绑定 - 结束
     *
     * @param callback
     */
    @Override
    public void endBind(final SetResultCallback callback) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // The offset is taken for the current instant, so it includes any daylight-saving shift in
        // effect now.
        int zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());

        boolean isEastern;
        // The SDK takes the zone as a direction flag plus a positive hour and minute, so a
        // negative offset is flipped. For example, -12,600,000 ms (UTC-3:30) gives isEastern
        // false, zoneHour 3 and zoneMin 30.
        if (zoneOffset >= 0) {
            isEastern = true;
        } else {
            isEastern = false;
            zoneOffset *= -1;
        }

        int zoneHour = zoneOffset / (60 * 60 * 1000);
        int zoneMin = (zoneOffset % (60 * 60 * 1000)) / (60 * 1000);

        // The time request is not awaited: its outcome is only logged, and bindEnd is sent right
        // after it. Calendar months start at 0, hence the +1 on the month argument.
        BluetoothSDK.setDeviceTime(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                Log.i("setDeviceTime", "success");
            }

            @Override
            public void onFail(int errorCode) {

            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0, isEastern ? 1 : 0, zoneHour, zoneMin);
        BluetoothSDK.bindEnd(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                Log.i("QRbindEnd", "success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (callback != null) {
                    callback.onFailed(1100, "End qr bind failed");
                }
            }
        });
    }

}
