/*
 * Bridges the wearable target interface to the Bluetooth SDK's goal calls. getTarget reads every
 * goal in one SDK call and scales the raw values. setTarget stores the five values in fields, then
 * runs a chain of SDK calls (step, calorie, distance, duration, sleep), each started from the
 * previous call's success callback. The caller therefore gets one success at the end, or one
 * failure carrying the code of the stage that stopped the chain. Later stages read the fields
 * rather than parameters, so a second setTarget before the chain ends changes what the remaining
 * stages send.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.UnitConversion;
import com.obmedex.zetime.ZeBleConnection;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ZeTargetProtocol implements ITargetProtocol {
    /**
     * Hold the values of the latest setTarget call for the chained setters; distance, sleep and
     * duration use the same scaled units that getTarget produces.
     */
    private int step;
    private int calorie;
    private int distance;
    private int duration;
    private int sleep;

    @Override
    public void getTarget(final GetResultCallback<Target> callback) {
        BluetoothSDK.getGoalSetting(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                Target target = new Target();
                // The reply order is step, calorie, distance, sleep, duration; raw distance 5,
                // sleep 8 and duration 30 become 5000, 28800 and 1800. A reply with fewer than
                // five values, or with non-Integer values, throws inside this callback.
                target.step = (int) objects[0];
                target.calorie = (int) objects[1];
                target.distance = (int) objects[2] * 1000;
                target.sleep = (int) objects[3] * 3600;
                target.duration = (int) objects[4] * 60;
                if (callback != null) {
                    callback.onSuccess(target);
                }
            }

            @Override
            public void onFail(int i) {
                // Code 620 is the only failure this method reports; the SDK's own code i is not
                // passed on.
                if (callback != null)
                    callback.onFailed(620, "Get target failed");
            }
        });

    }

    /**
     * Registers nothing; the callback is neither stored nor called.
     */
    @Override
    public void setTargetListener(NotifyCallback<Target> callback) {

    }

    @Override
    public void setTarget(final int step, final int calorie, final int distance, final int duration, int sleep, final SetResultCallback callback) {
        // The fields must be written before the chain starts, because each stage reads them when
        // the previous stage succeeds.
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.duration = duration;
        this.sleep = sleep;
        setAllTarget(callback);
    }

    @Override
    public List<TargetType> getSupportedTarget() {
        List<TargetType> list = new ArrayList<TargetType>();
        list.add(TargetType.STEP);
        list.add(TargetType.DISTANCE);
        list.add(TargetType.CALORIE);
        list.add(TargetType.SLEEP);
        // Lower-casing makes the "zetime#" prefix match in any letter case; the duration goal is
        // still sent by setTarget on every device.
        if (ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zetime#"))
            list.add(TargetType.DURATION);
        return list;
    }

    private void setAllTarget(final SetResultCallback callback) {
        // Step is always the first stage; calorie, distance, duration and sleep follow only on
        // success.
        setStep(step, callback);
    }

    private void setStep(final int step, final SetResultCallback callback) {
        final ResultCallBack stepCb = new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                // Passes the calorie field, not a parameter, into the next stage.
                setCalorie(calorie, callback);
            }

            @Override
            public void onFail(int i) {
                // Stage failure codes run 200, 210, 220, 230 and 240 in chain order; goals already
                // accepted by earlier stages are not undone.
                if (callback != null)
                    callback.onFailed(200, "Set step failed");
            }
        };
        BluetoothSDK.setStepGoal(stepCb, step);
    }

    private void setCalorie(final int calorie, final SetResultCallback callback) {
        final ResultCallBack calorieCb = new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                setDistance(distance, callback);
            }

            @Override
            public void onFail(int i) {
                if (callback != null)
                    callback.onFailed(210, "Set calorie failed");
            }
        };
        BluetoothSDK.setCaloriesGoal(calorieCb, calorie);

    }

    private void setDistance(final int distance, final SetResultCallback callback) {
        final ResultCallBack distanceCb = new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                setDuration(duration, callback);
            }

            @Override
            public void onFail(int i) {
                if (callback != null)
                    callback.onFailed(220, "Set distance failed");
            }
        };
        // Integer division drops the remainder, so a distance of 2500 is sent as 2 and 999 as 0.
        BluetoothSDK.setDistanceGoal(distanceCb, distance / 1000);
    }

    private void setDuration(final int duration, final SetResultCallback callback) {
        // Duration is converted from seconds to minutes before sending.
        int min = UnitConversion.convertSecToMin(duration);
        final ResultCallBack durationCb = new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                setSleep(sleep, callback);
            }

            @Override
            public void onFail(int i) {
                if (callback != null)
                    callback.onFailed(230, "Set duration failed");
            }
        };
        BluetoothSDK.setSportTimeGoal(durationCb, min);
    }

    private void setSleep(final int sleep, final SetResultCallback callback) {
        int min = UnitConversion.convertSecToMin(sleep);
        int[] hourArray = UnitConversion.convertMinToHourArray(min);

        // When the first element is zero or less, no sleep call is made and the chain still
        // reports success.
        if (hourArray[0] <= 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        ResultCallBack sleepCb = new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(240, "Set sleep failed");
                }
            }
        };
        // Only hourArray[0] is sent; any further elements of the array are ignored.
        BluetoothSDK.setSleepGoal(sleepCb, hourArray[0]);
    }

}
