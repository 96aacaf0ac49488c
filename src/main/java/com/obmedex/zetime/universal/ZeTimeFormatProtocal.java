/*
 * Reads and writes the watch's date order and 12/24-hour display. getTimeFormat decodes the first
 * two values of the SDK time-surface reply into a WatchDateFormat and an is12Hours flag.
 * setTimeFormat sends the hour mode first and, only on success, calls setDateFormat, so the caller
 * sees a single result. Date codes differ by device: names starting with "zefit" are sent 5 or 6
 * where other devices get 3 or 2, and reading accepts both sets.
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.ZeBleConnection;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.WatchDateFormat;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Arrays;

public class ZeTimeFormatProtocal implements ITimeFormatProtocol {

    @Override
    public void getTimeFormat(final GetResultCallback<TimeFormat> callback) {
        BluetoothSDK.getTimeSurface(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                // Logs the raw reply values before decoding.
                Log.i("getTImeSurface", Arrays.toString(objects));
                if (callback != null) {
                    TimeFormat timeFormat = new TimeFormat();

                    // Codes 1→YYMMDD, 2 and 6→DDMMYY, 3 and 5→MMDDYY; any other code, such as 4,
                    // leaves format at the value a new TimeFormat holds.
                    int format = (int) objects[0];
                    switch (format) {
                        case 1:
                            timeFormat.format = WatchDateFormat.YYMMDD;
                            break;
                        case 2:
                            timeFormat.format = WatchDateFormat.DDMMYY;
                            break;
                        case 3:
                            timeFormat.format = WatchDateFormat.MMDDYY;
                            break;
                        case 5:
                            timeFormat.format = WatchDateFormat.MMDDYY;
                            break;
                        case 6:
                            timeFormat.format = WatchDateFormat.DDMMYY;
                            break;
                    }
                    int hours = (int) objects[1];
                    // A value of 1 means 24-hour display and any other value 12-hour;
                    // ZeWatchFaceProtocol reads index 1 the same way.
                    if (hours == 1) {
                        timeFormat.is12Hours = false;
                    } else {
                        timeFormat.is12Hours = true;
                    }

                    callback.onSuccess(timeFormat);
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null)
                    callback.onFailed(820, "Get time format failed");
            }
        });
    }

    @Override
    public void setTimeFormatListener(NotifyCallback<TimeFormat> callback) {

    }


    @Override
    public void setTimeFormat(final WatchDateFormat format, boolean is12Hours, final SetResultCallback callback) {
        ResultCallBack timeCb = new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                // The date format is written only after the hour mode succeeds; failure codes 320
                // and 310 tell the two stages apart.
                setDateFormat(format, callback);
            }

            @Override
            public void onFail(int i) {
                if (callback != null)
                    callback.onFailed(320, "Set time format failed");
            }
        };
        // The SDK takes a 12-hour flag, as the interface does.
        BluetoothSDK.setTimeFormat(timeCb, is12Hours);
    }

    private void setDateFormat(WatchDateFormat format, final SetResultCallback callback) {
        // Stays -1 and is sent as-is if format matches none of the three cases; a null format
        // throws NullPointerException at the switch.
        int formatInt = -1;
        switch (format) {
            case MMDDYY:
                formatInt = 3;
                // Devices whose lower-cased name starts with "zefit" get 5 for MMDDYY and 6 for
                // DDMMYY; YYMMDD is 1 on every device.
                if (ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zefit")) {
                    formatInt = 5;
                }
                break;
            case DDMMYY:
                formatInt = 2;
                if (ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zefit")) {
                    formatInt = 6;
                }
                break;
            case YYMMDD:
                formatInt = 1;
                break;

        }

        final int finalFormatInt = formatInt;
        BluetoothSDK.setDateFormat(new ResultCallBack() {
                                       @Override
                                       public void onSuccess(int i, Object... objects) {
                                           if (callback != null) {
                                               callback.onSuccess();
                                           }
                                       }

                                       @Override
                                       public void onFail(int i) {
                                           if (callback != null) {
                                               callback.onFailed(310, "Set date format failed");
                                           }
                                       }
                                   },
                finalFormatInt);
    }
}
