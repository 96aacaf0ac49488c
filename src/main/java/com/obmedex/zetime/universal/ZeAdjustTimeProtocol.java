/*
 * Drives the watch hands for manual time adjustment through BluetoothSDK, wrapping each SDK call
 * in a ResultCallBack that forwards success and maps failure to a CallbackCode. The adjust mode is
 * fixed at HOUR, and adjustHour and adjustMinute succeed without contacting the device. Hands move
 * either by a signed number of steps or continuously between a start call and a stop call that
 * share one SDK method. lockTime first writes the phone's current time to the device and only then
 * locks it, reporting a failure of either step separately.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IAdjustTimeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Calendar;
import java.util.Locale;

public class ZeAdjustTimeProtocol implements IAdjustTimeProtocol {
    @Override
    public void setModeAdjustListener(NotifyCallback<AdjustMode> notifyCallback) {
        //Not supported feature
    }

    @Override
    public void getAdjustMode(GetResultCallback<AdjustMode> callback) {
        //Send AdjustMode.HOUR to app directly.
        if (callback != null) {
            callback.onSuccess(AdjustMode.HOUR);
        }
    }

    @Override
    public void unlockTime(SetResultCallback callback) {
        BluetoothSDK.setUnlockTime(new ResultCallBack() {
            @Override
            public void onSuccess(int trackingId, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.UNLOCK_TIME, "Unlock time failed");
                }
            }
        });
    }

    @Override
    public void adjustHour(SetResultCallback callback) {
        // Reports success immediately; no command is sent to the device.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void adjustMinute(SetResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }


    @Override
    public void rotateHour(int i, SetResultCallback callback) {
        boolean retract;
        // The sign picks the direction and the magnitude gives the step count: 3 sends retract
        // true with 3, -3 sends retract false with 3, and 0 sends retract true with 0.
        if (i >= 0) {
            retract = true;
        } else {
            retract = false;
            i *= -1;
        }
        BluetoothSDK.setHourMoveOne(new ResultCallBack() {
            @Override
            public void onSuccess(int trackingId, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.ROTATE_HOUR_FAILED, "Rotate hour failed");
                }
            }
        }, retract, i);
    }

    @Override
    public void startRotateHour(boolean isAuto, SetResultCallback callback) {
        // isAuto is passed through, and the final true starts continuous movement; stopRotateHour
        // calls the same method with false.
        BluetoothSDK.setHourMoveAlways(new ResultCallBack() {
            @Override
            public void onSuccess(int trackingId, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.START_ROTATE_HR, "Start rotate hour failed");
                }
            }
        }, isAuto, true);
    }

    @Override
    public void stopRotateHour(SetResultCallback callback) {
        // Stopping passes true in place of isAuto and false as the start flag.
        BluetoothSDK.setHourMoveAlways(new ResultCallBack() {
            @Override
            public void onSuccess(int trackingId, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.STOP_ROTATE_HR, "Stop rotate hour failed");
                }
            }
        }, true, false);
    }

    @Override
    public void rotateMinute(int i, SetResultCallback callback) {
        boolean retract;
        // Same sign handling as rotateHour, applied to the minute hand.
        if (i >= 0) {
            retract = true;
        } else {
            retract = false;
            i *= -1;
        }
        BluetoothSDK.setMinuteMoveOne(new ResultCallBack() {
            @Override
            public void onSuccess(int trackingId, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.ROTATE_MIN_FAILED, "Rotate hour failed");
                }
            }
        }, retract, i);
    }

    @Override
    public void startRotateMinute(boolean isAuto, SetResultCallback callback) {
        BluetoothSDK.setMinuteMoveAlways(new ResultCallBack() {
            @Override
            public void onSuccess(int trackingId, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.START_ROTATE_MIN, "Start rotate minute failed");
                }
            }
        }, isAuto, true);
    }

    @Override
    public void stopRotateMinute(SetResultCallback callback) {
        BluetoothSDK.setMinuteMoveAlways(new ResultCallBack() {
            @Override
            public void onSuccess(int trackingId, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.STOP_ROTATE_MIN, "Stop rotate minute failed");
                }
            }
        }, true, false);
    }

    @Override
    public void lockTime(SetResultCallback callback) {
        // Locking always pushes the phone's current time first, so the device is locked on fresh
        // time.
        syncTime(callback);
    }

    private void syncTime(SetResultCallback callback) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so March (2) is sent as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = 1;
        // The offset is in milliseconds at the current instant and includes any daylight saving
        // shift.
        int raw = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        int symbol = 1;
        // symbol is 1 for zero or positive offsets and 0 for negative ones, and raw becomes the
        // absolute offset.
        if (raw < 0) {
            symbol = 0;
            raw *= -1;
        }
        // Splits the offset into whole hours and remaining minutes. UTC+5:30 gives raw 19,800,000,
        // so hours is 5 and minutes is 1,800,000 / 60,000 = 30. UTC-3:30 gives symbol 0, hours 3
        // and minutes 30.
        int hours = raw / (60 * 60 * 1000);
        int minutes = (raw % (60 * 60 * 1000)) / (60 * 1000);
        BluetoothSDK.setDeviceTime(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                // The lock is sent only after the time write succeeds, so the callback gets a
                // single result: LOCK_TIME if the lock fails, or SYNC_TIME if the time write
                // fails.
                BluetoothSDK.setLockTime(new ResultCallBack() {
                    @Override
                    public void onSuccess(int trackingId, Object[] objects) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int i) {
                        if (callback != null) {
                            callback.onFailed(CallbackCode.LOCK_TIME, "Lock time failed");
                        }
                    }
                });
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.SYNC_TIME, "Sync time failed");
                }
            }
        }, year, month, day, hour, min, second, millisecond, symbol, hours, minutes);
    }

}
