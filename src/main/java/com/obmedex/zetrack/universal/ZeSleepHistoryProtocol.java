/*
 * Fetches sleep records from the bracelet, stores them in the Room database and answers a pending
 * request with the history the DAO returns as new. getSleepHistory queues an operation. When the
 * queue runs it, execute keeps its callback and operation in fields and calls syncTime on the
 * bracelet service. The records then come in as a SleepInfoEvent on EventBus. onSleepInfoEvent
 * turns each record into a timestamped entity, inserts them, reads back the new history, answers
 * the stored callback, marks the rows synced, and completes the stored operation.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.text.format.DateUtils;

import com.obmedex.roompersistence.SleepDataDao;
import com.obmedex.roompersistence.SleepDataEntity;
import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.obmedex.zetrack.event.SleepInfoEvent;
import com.obmedex.zetrack.listener.ZeTrackPerformerListener;
import com.obmedex.zetrack.util.Utility;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZeSleepHistoryProtocol extends ZeBaseProtocol implements ISleepHistoryProtocol {
    private Context context;
    /**
     * The callback of the request whose operation runs now; execute sets it, so a second
     * getSleepHistory waits in the queue instead of replacing it.
     */
    private GetResultCallback<List<SleepData>> callback;
    /**
     * Set by execute and completed by onSleepInfoEvent once that request has been answered.
     */
    private BleOperation getSleepHistoryOperation;

    public ZeSleepHistoryProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void getSleepHistory(GetResultCallback<List<SleepData>> callback) {
        if (emitBleDisconnectedForGetResult(callback)) {
            return;
        }

        // The subscriber must be registered before the SleepInfoEvent is posted, or the pending
        // request is never answered.
        registerEventBusIfNeeded();
        BleOperationManager.getInstance().addTask(new BleOperation(this, true,
                TaskPriority.Normal, OperationType.Unspecified, callback));
    }

    @Override
    public void setSleepHistoryListener(NotifyCallback<List<SleepData>> callback) {

    }

    @Override
    public void execute(BleOperation bleOperation) {
        // The history is not returned here; it arrives later through onSleepInfoEvent, which
        // answers the callback and completes the operation of the request that runs now.
        callback = (GetResultCallback<List<SleepData>>) bleOperation.getCallback();
        getSleepHistoryOperation = bleOperation;
        // Without a service nothing is sent, and the operation stays open until some
        // SleepInfoEvent arrives.
        if (getZhBraceletService() != null) {
            getZhBraceletService().syncTime();
        }
    }

    /**
     * ASYNC delivers on an EventBus background thread, so the database calls here are off the main
     * thread. synchronized keeps two events from interleaving their writes to the callback and
     * operation fields.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onSleepInfoEvent(SleepInfoEvent event) {
        List<SleepInfo> sleepInfoList = event.getSleepInfoList();
        //Store the data to database.
        String lastSleepDate = "";
        final ZeTrackConnection zeTrackConnection = ZeTrackConnection.getInstance();
        final String deviceName = zeTrackConnection.getCurrentDevice().getName();
        List<SleepDataEntity> sleepDataEntities = new ArrayList<>();
        for (SleepInfo sleepInfo : sleepInfoList) {
            // The first record whose date equals the previous record's ends the whole loop, so
            // that record and all later ones are skipped.
            if (lastSleepDate.equals(sleepInfo.getSleepDate())) {
                break; //These data has been received before.
            }

            lastSleepDate = sleepInfo.getSleepDate();
            long theSleepStartTimestamp = Utility.getStartTimestampByDate(lastSleepDate);
            // Times are laid out from the day before the sleep date, because a night starts in the
            // evening before it.
            final long oldDateFlag = theSleepStartTimestamp - DateUtils.DAY_IN_MILLIS;
            long lastTimeFlag = 0;
            List<com.melrenia.zhbraceletsdk.bean.SleepData> sleepDataList = sleepInfo.getSleepData();
            for (com.melrenia.zhbraceletsdk.bean.SleepData sleepData : sleepDataList) {
                // startTime is read as "HH:MM" from characters 0-1 and 3-4. The product below is
                // at most 1439 * 60000 = 86,340,000 ms, which fits in an int.
                int start_hour = Integer.parseInt(sleepData.getStartTime().substring(0, 2));
                int start_minute = Integer.parseInt(sleepData.getStartTime().substring(3, 5));
                long timeFlag = oldDateFlag + (start_hour * 60 + start_minute) * 60 * 1000;
                // A time earlier than the previous one means midnight was crossed. For sleep date
                // D, "22:30" lands on D-1 at 22:30, then "01:15" first computes D-1 01:15, which
                // is earlier, and moves to D 01:15. lastTimeFlag restarts at 0 for each SleepInfo.
                if (timeFlag < lastTimeFlag) {
                    timeFlag += DateUtils.DAY_IN_MILLIS; //Remember: Add 1-day to get accurate value.
                }
                lastTimeFlag = timeFlag;

                SleepDataEntity sleepDataEntity = new SleepDataEntity();
                sleepDataEntity.setTimestamp(lastTimeFlag);
                sleepDataEntity.setDeviceName(deviceName);

                // Device codes "1" to "5" map to START, LIGHT_SLEEP, DEEP_SLEEP, AWAKE and END in
                // that order. Any other code keeps -1, and the record is not stored.
                int sleepType = -1;
                switch (sleepData.getSleep_type()) {
                    case "1":
                        sleepType = 0;
                        break;
                    case "2":
                        sleepType = 1;
                        break;
                    case "3":
                        sleepType = 2;
                        break;
                    case "4":
                        sleepType = 3;
                        break;
                    case "5":
                        sleepType = 4;
                        break;
                    default:
                        break;
                }

                switch (sleepType) {
                    case 0:
                        sleepDataEntity.setSleepState(SleepDataEntity.SleepState.START.getValue());
                        sleepDataEntities.add(sleepDataEntity);
                        break;
                    case 1:
                        sleepDataEntity.setSleepState(SleepDataEntity.SleepState.LIGHT_SLEEP.getValue());
                        sleepDataEntities.add(sleepDataEntity);
                        break;
                    case 2:
                        sleepDataEntity.setSleepState(SleepDataEntity.SleepState.DEEP_SLEEP.getValue());
                        sleepDataEntities.add(sleepDataEntity);
                        break;
                    case 3:
                        sleepDataEntity.setSleepState(SleepDataEntity.SleepState.AWAKE.getValue());
                        sleepDataEntities.add(sleepDataEntity);
                        break;
                    case 4:
                        sleepDataEntity.setSleepState(SleepDataEntity.SleepState.END.getValue());
                        sleepDataEntities.add(sleepDataEntity);
                        break;
                    default:
                        break;

                }
            }
        }

        final SleepDataDao sleepDataDao = ZeDatabase.getInstance(context).sleepDataDao();
        if (sleepDataEntities.size() > 0) {
            //Insert all data even if it's not new data for simplifying the process.
            sleepDataDao.insertAll(sleepDataEntities);
        }

        // Read after the insert, so records from this event are included.
        List<SleepDataEntity> newSleepHistory = sleepDataDao.getNewSleepHistory(deviceName);
        List<SleepData> sleepDataList = new ArrayList<>();
        for (SleepDataEntity entity : newSleepHistory) {
            SleepData sleepData = new SleepData();
            sleepData.date = new Date(entity.getTimestamp());
            switch (SleepDataEntity.SleepState.fromValue(entity.getSleepState())) {
                case START:
                    sleepData.state = SleepState.START;
                    break;
                case END:
                    sleepData.state = SleepState.END;
                    break;
                case AWAKE:
                    sleepData.state = SleepState.AWAKE;
                    break;
                case DEEP_SLEEP:
                    sleepData.state = SleepState.DEEP_SLEEP;
                    break;
                case LIGHT_SLEEP:
                    sleepData.state = SleepState.LIGHT_SLEEP;
                    break;
            }
            sleepDataList.add(sleepData);
        }

        //Return the data to the developer.
        if (callback != null) {
            callback.onSuccess(sleepDataList);

            //Important: Mark the new data as synced, otherwise can't distinguish the old and new data.
            sleepDataDao.updateSyncState(deviceName);

            //Clear all data, Essential.
            callback = null;
            ZeTrackPerformerListener.sleepInfoList.clear();
            // The callback is cleared before completion is emitted, so whichever request the queue
            // starts next keeps the callback its own execute stores.
            emitCompleteEventWithoutDelay(getSleepHistoryOperation);
        }
    }
}
