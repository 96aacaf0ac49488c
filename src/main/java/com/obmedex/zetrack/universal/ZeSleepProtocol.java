/*
 * Keeps the wearable's sleep window as minutes after midnight in shared preferences and pushes it
 * to the bracelet through the BLE operation queue. getSleep answers at once from the stored
 * values, and when none are stored it also queues a push of a 23:00 to 07:00 default. setSleep
 * stores the new window, converts it to hours and minutes in the shared sleepPrefInfo field and
 * queues a push. execute, run later by the queue, sends whatever sleepPrefInfo holds, so that
 * field must be filled before the task is added.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.ralledex.wearable.universal.ISleepProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.bean.SleepPreferenceInfo;

import java.util.ArrayList;

public class ZeSleepProtocol extends ZeBaseProtocol implements ISleepProtocol {
    private Context context;
    /**
     * Hour-and-minute form of the last window that was set or defaulted; execute reads it when the
     * queued operation runs.
     */
    private SleepPreferenceInfo sleepPrefInfo;

    public ZeSleepProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void getSleep(GetResultCallback<SleepSetting> resultCallback) {
        SharedPreferences sp = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // Nothing is written to preferences in this branch, so every getSleep call queues another
        // default push until setSleep stores a window.
        if (!sp.contains("sleep_start")) {
            sleepPrefInfo = new SleepPreferenceInfo();
            sleepPrefInfo.setSleepStartHour(23);
            sleepPrefInfo.setSleepStartMin(0);
            sleepPrefInfo.setSleepEndHour(7);
            sleepPrefInfo.setSleepEndMin(0);
            BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, resultCallback);
            BleOperationManager.getInstance().addTask(bleOperation);
        }
        // The fallbacks are 1380 and 420 minutes, the same 23:00 and 07:00 as the default pushed
        // above.
        int start = sp.getInt("sleep_start", 23 * 60);
        int end = sp.getInt("sleep_end", 7 * 60);

        SleepSetting sleepSetting = new SleepSetting();
        // The reply is always enabled with an empty mode list, and it is delivered synchronously,
        // whether or not the queued push has run yet.
        sleepSetting.isEnable = true;
        sleepSetting.startMin = start;
        sleepSetting.endMin = end;
        sleepSetting.mode = new ArrayList<>();
        resultCallback.onSuccess(sleepSetting);
    }

    @Override
    public void setSleep(SleepSetting sleepSetting, SetResultCallback resultCallback) {
        // When the helper returns true the request ends here, with nothing stored or queued.
        if (emitBleDisconnectedForSetResult(resultCallback)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("sleep_start", sleepSetting.startMin);
        edit.putInt("sleep_end", sleepSetting.endMin);
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new values for the next getSleep.
        edit.apply();

        sleepPrefInfo = new SleepPreferenceInfo();
        // Minutes after midnight are split into hour and minute, e.g. 1410 gives 23 h 30 min and
        // 390 gives 6 h 30 min.
        sleepPrefInfo.setSleepStartHour(sleepSetting.startMin / 60);
        sleepPrefInfo.setSleepStartMin(sleepSetting.startMin % 60);
        sleepPrefInfo.setSleepEndHour(sleepSetting.endMin / 60);
        sleepPrefInfo.setSleepEndMin(sleepSetting.endMin % 60);
        BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, resultCallback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public void setSleepListener(NotifyCallback<SleepSetting> resultCallback) {
        // The listener is called once, immediately, with a fresh SleepSetting; no later
        // notifications are sent from here.
        resultCallback.onNotify(new SleepSetting());
    }

    @Override
    public void execute(BleOperation bleOperation) {
        // The bracelet call returns no result here, so success is reported right after sending,
        // and the delayed completion event lets the queue move to the next task.
        if (!bleOperation.isBleCallbackSupported()) {
            if (getZhBraceletService() != null) {
                getZhBraceletService().setSleepPreferences(sleepPrefInfo);
            }
            Object callback = bleOperation.getCallback();
            // Only set requests get onSuccess here; get requests were already answered inside
            // getSleep.
            if (!isCallbackNull(callback) && callback instanceof SetResultCallback) {
                ((SetResultCallback) bleOperation.getCallback()).onSuccess();
            }
            emitCompleteEventWithDelay(bleOperation);
        }
    }

}
