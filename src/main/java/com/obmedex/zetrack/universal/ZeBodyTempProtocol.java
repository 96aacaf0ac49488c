/*
 * Bridges the body-temperature interface to the bracelet service. The timer and alert settings are
 * cached in SharedPreferences, so getters answer from the cache while setters also queue a
 * BleOperation that sends the setting. In execute, set operations send their commands on staggered
 * Handler delays, report success at once and post completion after the last command; a history
 * request stores its callback and calls syncTime. onBodyTemperatureEvent merges the per-day arrays
 * and the single measurements of a BodyTemperatureEvent into one date-sorted list and answers the
 * stored callback once.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.event.BodyTemperatureEvent;
import com.obmedex.zetrack.util.Utility;
import com.ralledex.wearable.universal.IBodyTemperatureProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.bean.ContinuityTempInfo;
import com.melrenia.zhbraceletsdk.bean.OffTempInfo;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZeBodyTempProtocol extends ZeBaseProtocol implements IBodyTemperatureProtocol {

    private Context context;
    /**
     * Values sent by the next SetTimer execute. The delayed runnables read this field when they
     * run, so a setTimer call before they fire changes what is sent.
     */
    private BodyTemperatureTimer timer;
    /**
     * The switch value that a SetAlert execute sends to the device.
     */
    private boolean alertSwitch;
    /**
     * Written together with getBodyTempHistoryOperation in execute under this object's lock.
     * Consumed and cleared by onBodyTemperatureEvent.
     */
    private GetResultCallback<List<BodyTemperatureData>> getResultCallback;
    private BleOperation getBodyTempHistoryOperation;

    public ZeBodyTempProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void getTimer(GetResultCallback<BodyTemperatureTimer> callback) {

        SharedPreferences pref = context.getSharedPreferences(ZeConstant.SharedPreferenceKey, Context.MODE_PRIVATE);
        //If never set try to set it first
        if (!pref.contains(ZeConstant.AUTO_BODYTEMP)) {
            // The preference key is not written here, so each getTimer call before a setTimer
            // queues this enabled, 60 default again.
            timer = new BodyTemperatureTimer();
            timer.isEnable = true;
            timer.interval = 60;
            // Only a SetResultCallback is answered in execute, so this getter callback is answered
            // by the onSuccess below unless it also implements SetResultCallback.
            BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, ZeBodyTempProtocol.BodyTempOperationType.SetTimer, callback);
            BleOperationManager.getInstance().addTask(bleOperation);
            //Even it fails or not we assume it is set.
        }


        // Answers from the cache without asking the device. The read defaults of enabled and 60
        // match the defaults queued above.
        final boolean isEnable = pref.getBoolean(ZeConstant.AUTO_BODYTEMP, true);
        final int interval = pref.getInt(ZeConstant.AUTO_BODYTEMP_TIMER, 60);

        BodyTemperatureTimer bodyTemperatureTimer = new BodyTemperatureTimer();
        bodyTemperatureTimer.interval = interval;
        bodyTemperatureTimer.isEnable = isEnable;

        // A null callback is allowed here.
        if (callback != null) {
            callback.onSuccess(bodyTemperatureTimer);
        }

    }

    @Override
    public void setTimer(boolean isEnable, int interval, SetResultCallback callback) {
        // Checked before the preferences are written, so an offline call leaves the cache
        // unchanged. The callback must not be null.
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }

        //Save isEnable and timer to memory to make sure we responds correctly to GetTimer in cache.
        SharedPreferences pref = context.getSharedPreferences(ZeConstant.SharedPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(ZeConstant.AUTO_BODYTEMP, isEnable);
        editor.putInt(ZeConstant.AUTO_BODYTEMP_TIMER, interval);
        // apply updates the in-memory preferences at once, so a getTimer call right after this
        // already sees the new values.
        editor.apply();

        timer = new BodyTemperatureTimer();
        timer.isEnable = isEnable;
        timer.interval = interval;
        BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, ZeBodyTempProtocol.BodyTempOperationType.SetTimer, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public void setBodyTemperatureListener(NotifyCallback<List<BodyTemperatureData>> callback) {
        //Unsupported
    }

    @Override
    public void getAlert(GetResultCallback<BodyTemperatureAlert> callback) {

        SharedPreferences pref = context.getSharedPreferences(ZeConstant.SharedPreferenceKey, Context.MODE_PRIVATE);
        //If never set try to set it first
        if (!pref.contains(ZeConstant.BODYTEMP_ALERT_SWITCH)) {
            // With no stored switch, false is sent to the device, which matches the read default
            // below.
            alertSwitch = false;
            BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, ZeBodyTempProtocol.BodyTempOperationType.SetAlert, callback);
            BleOperationManager.getInstance().addTask(bleOperation);
            //Even it fails or not we assume it is set.
        }
        // This local hides the field and comes from the cache, defaulting to false.
        boolean alertSwitch = pref.getBoolean(ZeConstant.BODYTEMP_ALERT_SWITCH, false);
        BodyTemperatureAlert bodyTemperatureAlert = new BodyTemperatureAlert();
        bodyTemperatureAlert.isEnable = alertSwitch;
        // The rate is fixed at 37.3 because setAlert stores only the switch.
        bodyTemperatureAlert.alertRate = 37.3f;
        if (callback != null) {
            callback.onSuccess(bodyTemperatureAlert);
        }
    }

    @Override
    public void setAlert(boolean isEnable, float alertRate, SetResultCallback callback) {
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }


        //ZeTrack only support switch
        SharedPreferences pref = context.getSharedPreferences(ZeConstant.SharedPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // alertRate is neither stored nor sent; only isEnable is kept.
        editor.putBoolean(ZeConstant.BODYTEMP_ALERT_SWITCH, isEnable);
        editor.apply();
        alertSwitch = isEnable;

        BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, ZeBodyTempProtocol.BodyTempOperationType.SetAlert, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public void getBodyTemperatureHistory(GetResultCallback<List<BodyTemperatureData>> callback) {
        // Requires a connection and a non-null callback.
        if (emitBleDisconnectedForGetResult(callback)) {
            return;
        }


        // Registration lets onBodyTemperatureEvent receive the result events.
        registerEventBusIfNeeded();

        BleOperation historyOperation = new BleOperation(this, true, TaskPriority.Normal, ZeBodyTempProtocol.BodyTempOperationType.GetHistory, callback);
        BleOperationManager.getInstance().addTask(historyOperation);
    }

    /**
     * Operation types that execute switches on. GetTimer has no branch there.
     */
    enum BodyTempOperationType {
        GetTimer,
        SetTimer,
        SetAlert,
        GetHistory
    }

    @Override
    public void execute(BleOperation bleOperation) {
        // May be null; every command below checks it before use.
        final ZhBraceletService braceletService = getZhBraceletService();
        // Created without a looper, so delayed commands and completion run on the thread that
        // calls execute, and that thread needs a Looper.
        Handler handler = new Handler();




        //Handle Set Operation
        if (!bleOperation.isBleCallbackSupported()) {
            // Counts command slots of BleDelayTime so that completion waits until the last command
            // has been sent.
            int totalDelay = 0;
            if (bleOperation.getOperationType() == BodyTempOperationType.SetTimer) {

                //Zetrack can set only one at one time
                Runnable setTimerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (braceletService != null) {
                            braceletService.setContinuityTemp(timer.isEnable);
                        }
                    }
                };
                // First command after 300 ms.
                handler.postDelayed(setTimerRunnable, ZeConstant.BleDelayTime);
                totalDelay = 1;
                // The interval goes out only when enabling, one slot after the switch. With
                // isEnable true and an interval of 30, the switch is sent at 300 ms and the
                // interval at 600 ms, and totalDelay becomes 2.
                if (timer.isEnable) {
                    Runnable setTempIntervalRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (braceletService != null) {
                                braceletService.setTempInterval(timer.interval);
                            }
                        }
                    };
                    totalDelay++;
                    handler.postDelayed(setTempIntervalRunnable, 2 * ZeConstant.BleDelayTime);
                }
            } else if (bleOperation.getOperationType() == BodyTempOperationType.SetAlert) {
                if (braceletService != null) {
                    // Sent at once, so totalDelay stays 0.
                    braceletService.setHighTempRemind(alertSwitch);
                }
            }
            Object callback = bleOperation.getCallback();
            // Success is reported before the delayed commands run, so it does not confirm that the
            // device accepted them.
            if (!isCallbackNull(callback)) {
                if (callback instanceof SetResultCallback) {
                    ((SetResultCallback) bleOperation.getCallback()).onSuccess();
                }
            }
            // Completion follows after totalDelay × 300 ms plus the base's 200 ms: 800 ms for an
            // enabled timer, 500 ms for a disabled one and 200 ms for an alert.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emitCompleteEventWithDelay(bleOperation);
                }
            }, totalDelay * ZeConstant.BleDelayTime);
        }

        //Handle GET HISTORY OPERATION
        else if (bleOperation.getOperationType() == BodyTempOperationType.GetHistory) {
            // Uses the same lock as the synchronized event handler, so the handler never sees one
            // of the two fields updated without the other.
            synchronized (this) {
                getBodyTempHistoryOperation = bleOperation;
                getResultCallback = (GetResultCallback<List<BodyTemperatureData>>) bleOperation.getCallback();
            }
            if (braceletService != null) {
                // syncTime is the only call made for a history request.
                braceletService.syncTime();
            }
        }
    }

    /**
     * ASYNC delivery runs on a background thread; synchronized keeps events from interleaving with
     * each other or with the writes in execute.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onBodyTemperatureEvent(BodyTemperatureEvent bodyTemperatureEvent) {
        List<BodyTemperatureData> bodyTemperatureDataList = new ArrayList<>();
        List<ContinuityTempInfo> continuityTempInfos = bodyTemperatureEvent.getContinuityTempInfos();

        for (ContinuityTempInfo continuityTempInfo : continuityTempInfos) {
            // Each ContinuityTempInfo covers one day; readings are offset from that day's start
            // timestamp.
            long startTimestamp = Utility.getStartTimestampByDate(continuityTempInfo.getDate());
            List<?> centigradeDataList = continuityTempInfo.getCentigradeDataList();

            // 288 readings a day, one every 5 minutes
            for (int i = 0; i < 288; i++) {
                // Indexes 0 to 287 are read, so each day's list must hold at least 288 entries.
                float tempreature = 0.0f;
                Object tempObject = centigradeDataList.get(i);

                // Float and Integer values are used; any other type stays 0 and is dropped below.
                if (tempObject instanceof Float) {
                    tempreature = (float) tempObject;
                } else if (tempObject instanceof Integer) {
                    tempreature = Float.valueOf((Integer) tempObject);
                } else {
                    //Any other type counts as no reading
                }

                // With i = 12 the offset is 12 × 5 × 60 × 1000 = 3,600,000 ms, one hour. The
                // largest offset, 287 × 300,000 = 86,100,000, fits in an int.
                long timestamp = startTimestamp + i * 5 * 60 * 1000;

                // Zero or negative values mean no reading and are skipped.
                if (tempreature > 0.0f) {
                    //We create a new dataPacket here
                    BodyTemperatureData bodyTemperatureData = new BodyTemperatureData();
                    bodyTemperatureData.bodyTemperature = tempreature;
                    bodyTemperatureData.date = new Date(timestamp);
                    bodyTemperatureDataList.add(bodyTemperatureData);
                }

            }


        }

        List<OffTempInfo> offTempInfos = bodyTemperatureEvent.getOffTempInfoList();
        // Parsed in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        TimeZone timeZone = TimeZone.getDefault();
        simpleDateFormat.setTimeZone(timeZone);

        //In case the date is in these list(with same info) so I add no deletion so far
        //In case the date is NOT in these list, add them to dataList so I only need to check one way
        for (OffTempInfo offTempInfo : offTempInfos) {

            Date date = null;

            try {
                // Turns a date and time separated by a space into the T-separated pattern. An
                // entry that cannot be parsed is logged and skipped.
                date = simpleDateFormat.parse(offTempInfo.getMeasuringTime().replaceFirst(" ", "T"));
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }

            float tempreature = offTempInfo.getCentigradeValue();

            BodyTemperatureData compareData = new BodyTemperatureData();
            compareData.bodyTemperature = tempreature;
            compareData.date = date;

            boolean isInBoth = false;
            for (int i = 0; i < bodyTemperatureDataList.size(); i++) {
                // A single reading at 10:00:40 falls within 60 s of a 10:00:00 slot and replaces
                // it. One at 10:02:30 is 150 s from both 10:00 and 10:05, so it is appended.
                long diff = Math.abs(bodyTemperatureDataList.get(i).date.getTime() - compareData.date.getTime());
                if (diff < 60 * 1000) {
                    // Only the first slot within 60 s is replaced, and the single measurement wins
                    // over the continuous value.
                    bodyTemperatureDataList.set(i, compareData);
                    isInBoth = true;
                    break;
                }
            }

            if (!isInBoth) {
                bodyTemperatureDataList.add(compareData);
            }
        }

        if (bodyTemperatureDataList.size() > 0) {
            // Sorts in ascending date order; every entry has a non-null date because parse throws
            // rather than returning null.
            Collections.sort(bodyTemperatureDataList, compareByDate);
        }

        if (getResultCallback != null) {
            // A copy is handed over before the working list is cleared. Completion is posted only
            // here, and events that arrive with no pending callback are discarded.
            getResultCallback.onSuccess(new ArrayList<>(bodyTemperatureDataList));
            getResultCallback = null;
            emitCompleteEventWithoutDelay(getBodyTempHistoryOperation);
            bodyTemperatureDataList.clear();
        }
    }

    /**
     * Orders readings from earliest to latest; the dates must not be null.
     */
    private Comparator<BodyTemperatureData> compareByDate = new Comparator<BodyTemperatureData>() {
        @Override
        public int compare(BodyTemperatureData o1, BodyTemperatureData o2) {
            return o1.date.compareTo(o2.date);
        }
    };
}
