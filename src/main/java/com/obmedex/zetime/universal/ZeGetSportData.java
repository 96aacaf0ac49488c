/*
 * Fetches sport history from the watch and merges overlapping getHistory calls into one SDK
 * request. Callers are queued in the static list, and the static isTasking flag marks a request in
 * progress. The shared resultCallBack turns each SportData into a ZeSportDataEntity and stores it
 * on a background task. It then empties the queue and passes the same result or failure to every
 * queued caller. Because the state is static, all callers in the process share one queue.
 */
package com.obmedex.zetime.universal;

import android.os.AsyncTask;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.SportData;

import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.roompersistence.ZeSportDataDao;
import com.obmedex.roompersistence.ZeSportDataEntity;
import com.obmedex.zetime.UnitConversion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class ZeGetSportData {
    public ResultCallBack callback;

    private static List<ZeGetSportData> list = new ArrayList<>();
    private static boolean isTasking = false;

    public static ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onSuccess(int i, Object[] objects) {
            // A result that arrives when no request is pending is dropped, and it is neither
            // stored nor passed on.
            if (!isTasking) {
                return;
            }

            List<ZeSportDataEntity> zeSportDataEntities = new ArrayList<>();
            // Null objects skip storage, but queued callers are still told of success.
            if (objects != null) {
                for (int j = 0, objectsLength = objects.length; j < objectsLength; j++) {
                    LinkedList<SportData> sportDataList = (LinkedList<SportData>) objects[j];
                    for (SportData sportData : sportDataList) {
                        ZeSportDataEntity zeSportDataEntity = new ZeSportDataEntity();
                        zeSportDataEntity.setDeviceName(Utility.getDeviceName());
                        zeSportDataEntity.setStep(sportData.step);
                        zeSportDataEntity.setCalorie(sportData.calories);
                        zeSportDataEntity.setDistance(sportData.distance);
                        zeSportDataEntity.setDuration(sportData.sportTime);
                        // The device timestamp goes through UnitConversion.convertTimestampToUtc
                        // and is stored as epoch milliseconds.
                        zeSportDataEntity.setTimestamp(UnitConversion.convertTimestampToUtc(sportData.timestamp).getTime());
                        zeSportDataEntities.add(zeSportDataEntity);
                    }
                }
                insertData(zeSportDataEntities);
            }

            // Every queued caller gets the raw SDK objects, not the stored entities. The queue is
            // cleared first, so the next getHistory starts a fresh request.
            List<ZeGetSportData> pending = new ArrayList<>(list);
            list.clear();
            isTasking = false;
            for (ZeGetSportData request : pending) {
                if (request.callback != null) {
                    request.callback.onSuccess(i, objects);
                }
            }
        }

        @Override
        public void onFail(int i) {
            if (!isTasking) {

                return;
            }

            List<ZeGetSportData> pending = new ArrayList<>(list);
            list.clear();
            isTasking = false;
            for (ZeGetSportData request : pending) {
                if (request.callback != null) {
                    request.callback.onFail(i);
                }
            }
        }
    };

    /**
     * Only the first call sends a request. Calls made while it is pending only join the queue and
     * get that same result.
     */
    public static void getHistory(ResultCallBack cb) {
        ZeGetSportData zeGetSportData = new ZeGetSportData();
        zeGetSportData.callback = cb;
        list.add(zeGetSportData);
        if (isTasking) {
            return;
        }
        isTasking = true;
        BluetoothSDK.getSportData(resultCallBack);
    }

    private static void insertData(List<ZeSportDataEntity> sportDataEntities) {
        new InsertAsyncTask(ZeDatabase.getInstance(Utility.getAppContext()).zeSportDataDao()).execute(sportDataEntities);
    }

    private static class InsertAsyncTask extends AsyncTask<List<ZeSportDataEntity>, Void, Void> {

        private ZeSportDataDao zeSportDataDao;

        InsertAsyncTask(ZeSportDataDao zeSportDataDao) {
            this.zeSportDataDao = zeSportDataDao;
        }

        @Override
        protected Void doInBackground(List<ZeSportDataEntity>... lists) {
            long[] idArray = zeSportDataDao.insertAll(lists[0]);

            // deleteSportData runs only when the insert returns one id per entity. This includes
            // an empty list, since 0 equals 0.
            if (idArray.length == lists[0].size()) {
                ZeStepHistoryProtocol.deleteSportData();
            }

            // This gives local midnight today, but the millisecond field is not reset, so the next
            // line drops it by integer division. For example, 00:00:00.437 becomes 00:00:00.000.
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            long dateInMs = 1000 * (calendar.getTime().getTime() / (long) 1000);
            // The 1000L makes this long arithmetic. Thirty days is 2,592,000,000 ms, which would
            // overflow an int.
            dateInMs -= 1000L * 60 * 60 * 24 * 30;

            zeSportDataDao.deleteOlderThan30Days(dateInMs);

            return null;
        }
    }

}
