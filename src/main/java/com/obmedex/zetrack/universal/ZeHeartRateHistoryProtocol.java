/*
 * Fetches the bracelet's heart-rate history, merges it into the Room database and answers with the
 * stored history of the current device. getHeartRateHistory queues an operation, and when the
 * queue runs it, execute keeps its callback and operation in fields and calls syncTime. The data
 * then arrives as a HeartRateInfoEvent on a background thread. onHeartRateInfoEvent saves new
 * samples, reads back the full history, answers the kept callback and completes the kept
 * operation.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.text.format.DateUtils;

import com.obmedex.roompersistence.HeartRateDataDao;
import com.obmedex.roompersistence.HeartRateDataEntity;
import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.obmedex.zetrack.event.HeartRateInfoEvent;
import com.obmedex.zetrack.listener.ZeTrackPerformerListener;
import com.obmedex.zetrack.util.Utility;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZeHeartRateHistoryProtocol extends ZeBaseProtocol implements IHeartRateHistoryProtocol {
    private GetResultCallback<List<HeartRateData>> callback;
    private BleOperation getHeartRateHistoryOperation;
    private Context context;

    public ZeHeartRateHistoryProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void setHeartRateHistoryListener(NotifyCallback<List<HeartRateData>> notifyCallback) {
    }

    @Override
    public void getHeartRateHistory(GetResultCallback<List<HeartRateData>> callback) {
        if (emitBleDisconnectedForGetResult(callback)) return;
        registerEventBusIfNeeded();
        BleOperationManager.getInstance().addTask(new BleOperation(this, true, TaskPriority.Normal,
                OperationType.Unspecified, callback));
    }

    @Override
    public void execute(BleOperation bleOperation) {
        // No data is read here; results are handled in onHeartRateInfoEvent, which answers the
        // request whose operation runs now.
        callback = (GetResultCallback<List<HeartRateData>>) bleOperation.getCallback();
        // Both fields are shared with onHeartRateInfoEvent, which needs the operation to mark it
        // complete.
        getHeartRateHistoryOperation = bleOperation;
        if (getZhBraceletService() != null) {
            getZhBraceletService().syncTime();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onHeartRateInfoEvent(HeartRateInfoEvent event) {
        List<WoHeartInfo> woHeartInfoList = event.getHeartInfoList();
        HeartRateDataDao heartRateDataDao = ZeDatabase.getInstance(context).heartRateDataDao();
        String deviceName = ZeTrackConnection.getInstance().getCurrentDevice().getName();
        List<HeartRateDataEntity> insertList = new ArrayList<>();

        for (WoHeartInfo woHeartInfo : woHeartInfoList) {
            // 30 days is 2,592,000,000 ms; a day whose start lies further back than that is
            // skipped entirely.
            long dayStartTimestamp = Utility.getStartTimestampByDate(woHeartInfo.getWoHeartDate());
            // Filter heart rates older than 30 days
            if (System.currentTimeMillis() - dayStartTimestamp > 24L * 60 * 60 * 1000 * 30)
                continue;
            // Each day's list must hold at least 288 values, since the loop reads indices 0 to 287
            // without checking its size.
            List<Integer> dailyHeartRates = woHeartInfo.getWoHeartData();
            // One value per 5 minutes, 288 per day
            for (int i = 0; i < 288; i++) {
                int heartRate = dailyHeartRates.get(i);
                if (heartRate > 0) {
                    // Slot i starts 5 × i minutes after the day's start timestamp; for example i =
                    // 12 gives dayStart + 3,600,000 ms, one hour in.
                    long timestamp = dayStartTimestamp + DateUtils.MINUTE_IN_MILLIS * 5 * i;
                    // Zero and negative readings were skipped above; a value equal to the one
                    // already stored at that timestamp is skipped here, so only new or changed
                    // values are inserted.
                    if (heartRate != heartRateDataDao.getHeartRate(timestamp)) {
                        HeartRateDataEntity entity = new HeartRateDataEntity();
                        entity.setDeviceName(deviceName);
                        entity.setHeartRate(dailyHeartRates.get(i));
                        entity.setTimestamp(timestamp);
                        insertList.add(entity);
                    }
                }
            }
        }

        if (insertList.size() > 0) {
            heartRateDataDao.insertAll(insertList);
        }

        List<HeartRateData> heartRateDataList = new ArrayList<>();
        // The answer holds the whole stored history for this device name, not just the samples
        // carried by this event.
        List<HeartRateDataEntity> entities = heartRateDataDao.getHeartRateHistory(deviceName);
        for (HeartRateDataEntity entity : entities) {
            HeartRateData heartRateData = new HeartRateData();
            heartRateData.heartRate = entity.getHeartRate();
            heartRateData.date = new Date(entity.getTimestamp());
            heartRateData.type = HeartRateType.AUTO;
            heartRateDataList.add(heartRateData);
        }

        // Events arriving with no pending request still save their samples but answer nobody;
        // nulling the callback answers each request once, then the static list in
        // ZeTrackPerformerListener is cleared and the kept operation completes without delay.
        if (callback != null) {
            callback.onSuccess(heartRateDataList);
            callback = null;
            ZeTrackPerformerListener.woHeartInfoList.clear();
            emitCompleteEventWithoutDelay(getHeartRateHistoryOperation);
        }
    }


}
