/*
 * Fetches step history from the bracelet and reconciles it with the Room database, keyed by the
 * connected device's name. getStepHistory saves the callback, registers for events and queues a
 * GetStepHistory operation, whose execute asks the bracelet to sync time; the step data then
 * arrives as a StepsCountEvent. For each day, the handler compares the device total with the
 * stored total. A higher device total is saved as 24 hourly rows. A lower one is added to the
 * stored hourly steps, saved, and queued back to the device as a SetStepHistory operation. Finally
 * the whole stored history is returned to the pending callback, which is then cleared.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;

import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.roompersistence.ZeSportDataDao;
import com.obmedex.roompersistence.ZeSportDataEntity;
import com.obmedex.roompersistence.ZeSportDataSum;
import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.obmedex.zetrack.event.StepsCountEvent;
import com.obmedex.zetrack.listener.ZeTrackPerformerListener;
import com.obmedex.zetrack.util.Utility;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.MotionStepInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZeStepHistoryProtocol extends ZeBaseProtocol implements IStepHistoryProtocol {

    /**
     * Date and hourly steps for the write-back; setBackStepToDevice sets them and execute reads
     * them when SetStepHistory runs, and each new write-back overwrites them.
     */
    private int year;
    private int month;
    private int day;
    private List<Integer> stepDataList = new ArrayList<>();
    private Context context;
    /**
     * Pending request; it is non-null from getStepHistory until the next StepsCountEvent has
     * answered it.
     */
    private GetResultCallback<List<StepData>> callback;
    private BleOperation getStepHistory;
    private BleOperation setStepHistory;

    public ZeStepHistoryProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void getStepHistory(GetResultCallback<List<StepData>> resultCallback) {
        if (emitBleDisconnectedForGetResult(resultCallback)) {
            return;
        }

        this.callback = resultCallback;
        registerEventBusIfNeeded();
        getStepHistory = new BleOperation(this, true, TaskPriority.Normal, StepHistoryOperationType.GetStepHistory, resultCallback);
        BleOperationManager.getInstance().addTask(getStepHistory);
    }

    /**
     * Nothing is ever notified; step data reaches callers only through getStepHistory.
     */
    @Override
    public void setStepHistoryListener(NotifyCallback<List<StepData>> resultCallback) {
    }

    @Override
    public void execute(BleOperation bleOperation) {
        // For a history request only a time sync is sent; the step data comes back asynchronously
        // as a StepsCountEvent.
        if (getZhBraceletService() != null) {
            if (bleOperation.getOperationType() == StepHistoryOperationType.GetStepHistory) {
                getZhBraceletService().syncTime();
            } else if (bleOperation.getOperationType() == StepHistoryOperationType.SetStepHistory) {
                getZhBraceletService().setMotionStepInfo(new MotionStepInfo(year, month, day, stepDataList));
            }
        }
        emitCompleteEventWithDelay(bleOperation);
    }

    /**
     * ASYNC runs the handler on a background thread, and synchronized keeps two events from
     * reconciling the database at the same time.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onStepsCountEvent(StepsCountEvent event) {
        List<MotionInfo> motionInfoList = event.getMotionInfoList();

        String deviceName = ZeTrackConnection.getInstance().getCurrentDevice().getName();
        ZeSportDataDao zeSportDataDao = ZeDatabase.getInstance(context).zeSportDataDao();
        List<ZeSportDataEntity> entityList = new ArrayList<>();
        for (MotionInfo motionInfo : motionInfoList) {
            String date = motionInfo.getMotionDate();
            int step = motionInfo.getMotionStep();
            long startTimestamp = Utility.getStartTimestampByDate(date);
            // The day window is 86,400,000 ms, i.e. 24 hours from the day's start timestamp.
            long endTimestamp = startTimestamp + 86400000L;

            ZeSportDataSum sportDataSum = zeSportDataDao.getRecordTotalByTimeInterval(startTimestamp, endTimestamp, deviceName);
            // When the device total equals the stored total, neither branch runs and nothing is
            // written for that day.
            if (step > sportDataSum.todayStep) {
                System.currentTimeMillis();
                List<Integer> motionData = motionInfo.getMotionData();
                for (int time = 0; time < 24; time++) {
                    // Hour windows are computed in int, e.g. time 5 gives start + 18,000,000 to
                    // start + 21,600,000; the largest product, 24 × 3,600,000, still fits in an
                    // int.
                    long startTimestampHour = startTimestamp + time * 3600000;
                    long endTimestampHour = startTimestamp + (time + 1) * 3600000;
                    zeSportDataDao.getRecordTotalByTimeInterval(startTimestampHour, endTimestampHour, deviceName);
                    // motionData is read as 24 hourly counts, with the index being the hour of the
                    // day.
                    int stepHour = motionData.get(time);
                    ZeSportDataEntity entity = new ZeSportDataEntity();
                    entity.setDeviceName(deviceName);
                    entity.setStep(stepHour);
                    entity.setDuration(0);

                    float height = Utility.getUserHeight(context);
                    float calorieCalculate = Utility.getCalorie(height, Utility.getUserWeight(context), stepHour);
                    // Calorie and distance are stored as thousandths, truncated, e.g. 0.0425
                    // becomes 42.
                    int calorieInt = (int) (calorieCalculate * 1000);
                    entity.setCalorie(calorieInt);

                    float distanceCalculate = Utility.getDistance(height, stepHour);
                    int distanceInt = (int) (distanceCalculate * 1000);
                    entity.setDistance(distanceInt);

                    entity.setTimestamp(startTimestampHour);
                    entityList.add(entity);
                }
                zeSportDataDao.insertAll(entityList);
            }
            if (step < sportDataSum.todayStep) {
                // The device reports fewer steps than stored: add the stored hourly steps and send the sum back
                List<Integer> motionData = motionInfo.getMotionData();
                // dataList is indexed by hour, so it must hold one row for each of the 24 hours in
                // the day window.
                List<ZeSportDataEntity> dataList = zeSportDataDao.getSportHistoryByTimeInterval(deviceName, startTimestamp, endTimestamp);
                List<Integer> stepDataList = new ArrayList<>();
                for (int time = 0; time < 24; time++) {
                    int stepHour = motionData.get(time);
                    int stepHourBefore = dataList.get(time).getStep();
                    // E.g. 120 steps from the device plus 300 stored for that hour gives 420,
                    // which is both saved and sent back.
                    int stepHourBackToDevice = stepHour + stepHourBefore;
                    stepDataList.add(stepHourBackToDevice);
                    ZeSportDataEntity entity = new ZeSportDataEntity();
                    entity.setDeviceName(deviceName);
                    entity.setStep(stepHourBackToDevice);
                    entity.setDuration(0);

                    float height = Utility.getUserHeight(context);
                    float calorieCalculate = Utility.getCalorie(height, Utility.getUserWeight(context), stepHourBackToDevice);
                    int calorieInt = (int) (calorieCalculate * 1000);
                    entity.setCalorie(calorieInt);

                    float distanceCalculate = Utility.getDistance(height, stepHourBackToDevice);
                    int distanceInt = (int) (distanceCalculate * 1000);
                    entity.setDistance(distanceInt);

                    entity.setTimestamp(startTimestamp + time * 3600000);
                    entityList.add(entity);
                }
                zeSportDataDao.insertAll(entityList);
                setBackStepToDevice(date, stepDataList);
            }
        }
        // Only the first event after getStepHistory answers a caller; later events still update
        // the database.
        if (callback != null) {
            List<StepData> stepDataList = new ArrayList<>();
            // Returns every stored row for this device, not only the days contained in this event.
            List<ZeSportDataEntity> sportHistory = zeSportDataDao.getSportHistory(deviceName);
            for (ZeSportDataEntity entity : sportHistory) {
                StepData stepData = new StepData();
                stepData.date = new Date(entity.getTimestamp());
                stepData.step = entity.getStep();
                stepData.calorie = entity.getCalorie();
                stepData.distance = entity.getDistance();
                stepData.duration = 0;
                stepDataList.add(stepData);
            }
            callback.onSuccess(stepDataList);
            ZeTrackPerformerListener.motionInfoList.clear();
            // The callback is cleared so that a repeated event cannot answer the same request
            // twice.
            callback = null;
            emitCompleteEventWithoutDelay(getStepHistory);
        }
    }

    /**
     * date must be a hyphen-separated year-month-day string; fewer than three parts or a
     * non-numeric part throws.
     */
    private void setBackStepToDevice(String date, List<Integer> stepDataList) {
        String[] dateArr = date.split("-");
        year = Integer.valueOf(dateArr[0]);
        month = Integer.valueOf(dateArr[1]);
        day = Integer.valueOf(dateArr[2]);
        this.stepDataList = stepDataList;
        // Placeholder callback: execute never calls a callback for SetStepHistory operations.
        Object callback = new Object();
        setStepHistory = new BleOperation(this, false, TaskPriority.Normal, StepHistoryOperationType.SetStepHistory, callback);
        BleOperationManager.getInstance().addTask(setStepHistory);
    }

    /**
     * Tells execute which bracelet command a queued operation stands for.
     */
    enum StepHistoryOperationType {
        GetStepHistory,
        SetStepHistory
    }
}
