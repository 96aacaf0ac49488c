/*
 * Sets the watch clock from a Date. The instant is broken into calendar fields in the watch's time
 * zone and sent together with that zone's UTC offset, split into a sign flag, hours and minutes.
 * originalTimeZone is only checked for null and has no other effect.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ZeTimeProtocol implements ITimeProtocol {
    @Override
    public void setTime(Date date, TimeZone watchTimeZone, TimeZone originalTimeZone, final SetResultCallback callback) {
        // Any null argument fails at once with code 420 and sends nothing.
        if (date == null || watchTimeZone == null || originalTimeZone == null) {
            if (callback != null) {
                callback.onFailed(420, "Set device time failed");
            }
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Setting the zone after the time keeps the instant and makes the fields below read in the
        // watch's zone.
        calendar.setTimeZone(watchTimeZone);
        // getOffset(long) includes daylight saving at that instant.
        int offset = watchTimeZone.getOffset(calendar.getTimeInMillis());

        boolean direction;
        // For UTC-05:30 the offset is -19800000 ms, so direction becomes false and the offset
        // 19800000, giving hour 5 and minute 30.
        if (offset >= 0) {
            direction = true;
        } else {
            direction = false;
            offset *= -1;
        }

        int hour = offset / (60 * 60 * 1000);
        int minute = offset % (60 * 60 * 1000) / (60 * 1000);
        ResultCallBack resultCallBack = new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(420, "Set device time failed");
                }
            }
        };
        // Calendar months are 0-based, so 1 is added; the sign flag is sent as 1 for zero or
        // positive offsets and 0 for negative ones.
        BluetoothSDK.setDeviceTime(resultCallBack, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0, direction ? 1 : 0, hour, minute);

    }
}
