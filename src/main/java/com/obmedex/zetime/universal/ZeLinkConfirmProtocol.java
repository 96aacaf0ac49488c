/*
 * Runs the bind handshake with the watch. It starts binding, and once the SDK reports that
 * bindStart succeeded it sets the watch clock and time zone from the phone, then ends binding. The
 * outcome reaches only the listener stored by setLinkConfirmListener: true after bindEnd succeeds,
 * false if bindStart or bindEnd fails. The callback passed to sendLinkConfirm succeeds at once,
 * before any Bluetooth exchange.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.ILinkConfirmProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Calendar;
import java.util.TimeZone;

public class ZeLinkConfirmProtocol implements ILinkConfirmProtocol {

    /**
     * Only a non-null listener is stored, so passing null cannot clear it; with none set, the bind
     * outcome goes unobserved.
     */
    private NotifyCallback<Boolean> listener;

    @Override
    public void sendLinkConfirm(SetResultCallback callback) {
        // Success is reported before bindStart is even sent, whatever the handshake later does.
        if (callback != null)
            callback.onSuccess();
        BluetoothSDK.bindStart(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                userResponseReceived();
            }

            @Override
            public void onFail(int commandId) {
                if (listener != null)
                    listener.onNotify(false);
            }
        });
    }

    private void userResponseReceived() {
        // Sync the device clock and time zone with the phone, then finish binding
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // getOffset for the current instant gives milliseconds and includes any daylight-saving
        // shift in force now.
        int timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // The sign travels as a flag, 1 for zero or east and 0 for west, with the magnitude split
        // below; e.g. -5:30 is -19,800,000 ms, giving flag 0, 5 hours and 30 minutes.
        int timeOffsetFlag = timeZoneOffset >= 0 ? 1 : 0;
        if (timeZoneOffset < 0)
            timeZoneOffset = timeZoneOffset * -1;
        int timeOffsetHour = timeZoneOffset / (3600 * 1000);
        // e.g. +5:45 is 20,700,000 ms: 20,700,000 / 3,600,000 gives 5 hours, and the remainder
        // 2,700,000 / 60,000 gives 45 minutes.
        int timeOffsetMin = (timeZoneOffset % (3600 * 1000)) / (60 * 1000);
        // Calendar.MONTH is zero-based, so +1 sends 1 to 12; the 0 after the seconds is passed
        // unchanged, and this call's result is ignored.
        BluetoothSDK.setDeviceTime(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {}

            @Override
            public void onFail(int commandId) {}
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0, timeOffsetFlag, timeOffsetHour, timeOffsetMin);

        // bindEnd is sent right after setDeviceTime without waiting for its reply, and only
        // bindEnd's outcome reaches the listener.
        BluetoothSDK.bindEnd(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                if (listener != null)
                    listener.onNotify(true);
            }

            @Override
            public void onFail(int commandId) {
                if (listener != null)
                    listener.onNotify(false);
            }
        });
    }

    @Override
    public void setLinkConfirmListener(NotifyCallback<Boolean> listener) {
        if (listener != null)
            this.listener = listener;
    }
}
