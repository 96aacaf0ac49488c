/*
 * Stores daily activity targets in shared preferences and writes them to the bracelet as four
 * timed commands. getTarget answers from the stored values and, while none are stored, also queues
 * a push of the defaults. setTarget stores the values, builds the target field (converting
 * distance when the unit flag is false) and queues a push. execute captures the target field once
 * and posts the step, calorie, distance and sleep writes on a Handler, reports success at once and
 * emits completion after the last write.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.util.Utility;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;
import java.util.List;

public class ZeTargetProtocol extends ZeBaseProtocol implements ITargetProtocol {
    private Context context;
    /**
     * The target the next queued push will send; getTarget and setTarget replace it and execute
     * reads it.
     */
    private Target target;

    public ZeTargetProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void getTarget(GetResultCallback<Target> resultCallback) {
        SharedPreferences sp = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // No stored target: queue a push of default targets. Nothing is written to preferences
        // here, so this repeats on each call until setTarget runs.
        if (!sp.contains("step_target")) {
            target = new Target();
            target.step = 40 * 100;
            target.calorie = 350;
            target.distance = 5 * 1000;
            // 28800 seconds is 8 hours; execute sends sleep / 60, i.e. 480 minutes.
            target.sleep = 28800;
            BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, resultCallback);
            BleOperationManager.getInstance().addTask(bleOperation);
        }

        int step = sp.getInt("step_target", 70 * 100);
        int calorie = sp.getInt("calorie_target", 350);
        int distance = sp.getInt("distance_target", 5 * 1000);
        int sleep = sp.getInt("sleep_target", 28800);

        // The field is replaced only for the push queued above, so a pending setTarget write keeps
        // the target it converted.
        Target target = new Target();
        target.step = step;
        target.calorie = calorie;
        target.distance = distance;
        target.sleep = sleep;
        if (!sp.contains("step_target")) {
            this.target = target;
        }
        // A null callback is allowed here.
        if (resultCallback != null) {
            resultCallback.onSuccess(target);
        }
    }

    @Override
    public void setTarget(int step, int calorie, int distance, int sport,
                          int sleep, SetResultCallback resultCallback) {
        if (emitBleDisconnectedForSetResult(resultCallback)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("step_target", step);
        edit.putInt("calorie_target", calorie);
        edit.putInt("distance_target", distance);
        edit.putInt("sleep_target", sleep);
        edit.apply();

        target = new Target();
        target.step = step;
        target.calorie = calorie;
        target.distance = distance;
        // The unit flag defaults to true. When it is false, distance is treated as miles and
        // converted to metres for the device, while preferences keep the value as given.
        boolean unit = sp.getBoolean("unit", true);
        if (!unit) {
            // this.target is the object assigned just above, so this converts its own distance.
            target.distance = Utility.convertMileToMeter(this.target.distance);
        }
        target.sleep = sleep;
        BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, resultCallback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public List<TargetType> getSupportedTarget() {
        List<TargetType> list = new ArrayList<>();
        list.add(TargetType.STEP);
        list.add(TargetType.CALORIE);
        list.add(TargetType.DISTANCE);
        list.add(TargetType.SLEEP);
        return list;
    }

    @Override
    public void setTargetListener(NotifyCallback<Target> resultCallback) {
    }

    @Override
    public void execute(BleOperation bleOperation) {
        final ZhBraceletService bleService = getZhBraceletService();
        // The no-argument Handler binds to the calling thread's Looper, so execute must run on a
        // thread that has one.
        Handler handler = new Handler();
        final Target current = target;
        if (!bleOperation.isBleCallbackSupported()) {
            // Writes are spaced 300 ms apart: step at 300, calorie at 600, distance at 900, sleep
            // at 1200. Each uses the target captured when execute runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bleService != null) {
                        bleService.setUserTargetStep(current.step);
                    }
                }
            }, ZeConstant.BleDelayTime);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bleService != null) {
                        bleService.setUserTargetCalorie(current.calorie);
                    }
                }
            }, ZeConstant.BleDelayTime * 2);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bleService != null) {
                        // The device receives distance / 10 and sleep / 60, e.g. 5000 becomes 500
                        // and 28800 becomes 480.
                        bleService.setUserTargetDistance(current.distance / 10);
                    }
                }
            }, ZeConstant.BleDelayTime * 3);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bleService != null) {
                        bleService.setUserTargetSleep(current.sleep / 60);
                    }
                }
            }, ZeConstant.BleDelayTime * 4);
            Object callback = bleOperation.getCallback();
            // Success is reported before any of the posted writes has run.
            if (!isCallbackNull(callback) && callback instanceof SetResultCallback) {
                ((SetResultCallback) bleOperation.getCallback()).onSuccess();
            }
            // This uses the same delay as the sleep write but is posted after it, so it runs after
            // that write; emitCompleteEventWithDelay then adds its own wait.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emitCompleteEventWithDelay(bleOperation);
                }
            }, ZeConstant.BleDelayTime * 4);

        }
    }

}
