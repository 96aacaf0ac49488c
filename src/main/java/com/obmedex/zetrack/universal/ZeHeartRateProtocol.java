/*
 * Stores the automatic heart-rate timer in the shared preference file and writes it to the
 * bracelet through the BLE operation queue. setTimer, and getTimer when nothing is stored yet, put
 * the timer to send into heartRateTimer and queue a SetTimer operation. execute turns that into
 * delayed setContinuousHr and setDeviceHeartInterval calls on the bracelet service. Alert methods
 * answer at once with no device call.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.TaskPriority;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.RangeConfig;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

public class ZeHeartRateProtocol extends ZeBaseProtocol implements IHeartRateProtocol {
    private HeartRateTimer heartRateTimer;
    private Context context;

    public ZeHeartRateProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void getAlert(GetResultCallback<HeartRateAlert> callback) {
        // Always answers with a new default HeartRateAlert; no alert settings are stored or read.
        callback.onSuccess(new HeartRateAlert());
    }

    @Override
    public void setHeartRateListener(OnValueChangeListener valueChangeListener) {
    }

    @Override
    public void getTimer(GetResultCallback<HeartRateTimer> callback) {
        SharedPreferences pref = context.getSharedPreferences("ZeTrackSharedPreference",
                Context.MODE_PRIVATE);
        // With no stored switch, a disabled timer of 1800 s is queued for the device; preferences
        // are not written here, so this repeats on each getTimer call until setTimer saves the
        // key.
        if (!pref.contains("auto_hr_switch")) {
            heartRateTimer = new HeartRateTimer();
            heartRateTimer.isEnable = false;
            heartRateTimer.interval = 1800;

            BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal,
                    HeartRateOperationType.SetTimer, callback);
            BleOperationManager.getInstance().addTask(bleOperation);
        }

        boolean autoHrSwitch = pref.getBoolean("auto_hr_switch", false);
        // The interval is in seconds, as execute divides it by 60 for the device; the default 1800
        // s matches the timer queued above.
        int timerInterval = pref.getInt("auto_hr_timer", 1800);
        HeartRateTimer timer = new HeartRateTimer();
        timer.interval = timerInterval;
        timer.isEnable = autoHrSwitch;
        callback.onSuccess(timer);
    }

    @Override
    public void setTimer(boolean isEnable, int interval, SetResultCallback callback) {
        // When disconnected this returns early, and nothing is stored or sent.
        if (emitBleDisconnectedForSetResult(callback)) return;

        SharedPreferences pref = context.getSharedPreferences("ZeTrackSharedPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("auto_hr_switch", isEnable);
        editor.putInt("auto_hr_timer", interval);
        editor.apply();

        // execute's posted tasks read this field when they run, so a later setTimer before they
        // run makes them send the newer values.
        heartRateTimer = new HeartRateTimer();
        heartRateTimer.isEnable = isEnable;
        heartRateTimer.interval = interval;

        BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal,
                HeartRateOperationType.SetTimer, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public void setAlert(boolean isEnable, int min, int max, SetResultCallback callback) {
        // Reports success without storing or sending min and max.
        callback.onSuccess();
    }

    @Override
    public RangeConfig getAlertMinConfig() {
        return null;
    }

    @Override
    public RangeConfig getAlertMaxConfig() {
        return null;
    }

    @Override
    public RangeConfig getTimerIntervalConfig() {
        // These numbers use the same seconds unit as the timer interval, so 300 and 3600 become 5
        // and 60 minutes once execute divides by 60.
        return new RangeConfig(300, 3600, 300);
    }

    @Override
    public void execute(final BleOperation bleOperation) {
        final ZhBraceletService zhBraceletService = getZhBraceletService();
        // new Handler() binds to the calling thread's Looper, so execute must run on a thread that
        // has one; all device writes below run on that thread.
        Handler handler = new Handler();
        // Counts posted device writes so completion waits delayCount × BleDelayTime: 2 × when the
        // timer is enabled, 1 × when disabled, 0 for other types.
        int delayCount = 0;

        if (!bleOperation.isBleCallbackSupported()) {
            if (bleOperation.getOperationType() == HeartRateOperationType.SetTimer) {
                delayCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (zhBraceletService != null) {
                            // The switch is sent first, one BleDelayTime after execute.
                            zhBraceletService.setContinuousHr(heartRateTimer.isEnable);
                        }
                    }
                }, ZeConstant.BleDelayTime);

                if (heartRateTimer.isEnable) {
                    delayCount++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (zhBraceletService != null) {
                                // The device takes minutes: the default 1800 s becomes 30, and
                                // integer division drops leftover seconds, so 330 s would send 5.
                                zhBraceletService.setDeviceHeartInterval(heartRateTimer.interval / 60);
                            }
                        }
                    }, 2 * ZeConstant.BleDelayTime);
                }
            }

            Object callback = bleOperation.getCallback();
            // Success is reported before the posted writes run, so it does not confirm the device
            // accepted them; a GetResultCallback queued by getTimer was already answered there and
            // is not called again.
            if (!isCallbackNull(callback) && callback instanceof SetResultCallback) {
                ((SetResultCallback) bleOperation.getCallback()).onSuccess();
            }

            // Posted after the interval write with an equal delay when enabled; the Handler runs
            // messages due at the same time in posting order, so completion follows the last
            // write.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emitCompleteEventWithDelay(bleOperation);
                }
            }, delayCount * ZeConstant.BleDelayTime);
        }
    }

    /**
     * Tags operations queued by this class; execute only posts device writes for SetTimer, so any
     * other type goes straight to the completion event.
     */
    enum HeartRateOperationType {
        GetTimer,
        SetTimer
    }
}
