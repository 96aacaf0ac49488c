/*
 * Delivers unsynchronized step records from the local Room database once a fetch of the watch's
 * sport data finishes, and keeps a snapshot of the latest activity totals in SharedPreferences.
 * getStepHistory keeps the caller's callback on the instance and queues the instance in a static
 * list. One static ResultCallBack given to ZeGetSportData answers every queued instance, by a
 * background database read or by a failure, and then empties the queue. After a read the rows are
 * marked synchronized for the current device. The preferences file is named after the connected
 * device, so saving and loading need a current device.
 */
package com.obmedex.zetime.universal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.roompersistence.ZeSportDataDao;
import com.obmedex.roompersistence.ZeSportDataEntity;
import com.obmedex.zetime.UnitConversion;
import com.obmedex.zetime.ZeBleConnection;
import com.obmedex.zetime.ZeWearableManager;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZeStepHistoryProtocol implements IStepHistoryProtocol {

    /**
     * Holds the last non-null callback passed to getStepHistory; the shared resultCallBack reads
     * it.
     */
    public GetResultCallback<List<StepData>> listener;
    /**
     * Instances waiting on the shared callback. Whichever ZeGetSportData result arrives first
     * answers every queued instance and empties the list.
     */
    private static List<ZeStepHistoryProtocol> list = new ArrayList<>();
    /**
     * Static, so a single callback instance serves every ZeStepHistoryProtocol, and all its state
     * lives in the static list.
     */
    private static ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onSuccess(int code, Object[] objs) {
            // Each queued instance with a callback starts its own database read.
            for (ZeStepHistoryProtocol item : list) {
                if (item.listener != null) {
                    getNewSportData(item.listener);
                }
            }
            list.clear();
        }

        @Override
        public void onFail(int code) {
            // The queue is copied and cleared before callbacks run, so a caller that requests
            // again from onFailed is queued afresh rather than iterated or removed here.
            List<ZeStepHistoryProtocol> pending = new ArrayList<>(list);
            list.clear();
            for (ZeStepHistoryProtocol item : pending) {
                if (item.listener != null) {
                    item.listener.onFailed(1080, "Get step history failed");
                }
            }
        }
    };

    @Override
    public void setStepHistoryListener(NotifyCallback<List<StepData>> listNotifyCallback) {
    }

    @Override
    public void getStepHistory(GetResultCallback<List<StepData>> callback) {
        // A null callback keeps whatever listener an earlier call stored.
        if (callback != null) {
            listener = callback;
        }
        // Every call queues the instance and starts another fetch, so repeated calls can queue the
        // same instance twice and answer it twice.
        getHistory(this);
    }

    private static void getHistory(ZeStepHistoryProtocol item) {
        if (item != null) list.add(item);
        ZeGetSportData.getHistory(resultCallBack);
    }

    public static void deleteSportData() {
        BluetoothSDK.deleteSportData(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                Log.i("Delete Sport Data", "Success");
            }

            @Override
            public void onFail(int i) {
                Log.i("Delete Sport Data", "Failed");
            }
        });
    }

    /**
     * Writes the totals with today's date string under the device-named file; apply saves them in
     * the background without blocking.
     */
    public static void saveStepHistory(int step, int distance, int calorie, int duration, long time) {
        SharedPreferences.Editor sharedPreferences = ZeWearableManager.getInstance().getAppContext()
                .getSharedPreferences(ZeBleConnection.getInstance().getCurrentDevice().getName(), Context.MODE_PRIVATE).edit();
        sharedPreferences.putString("date", UnitConversion.getCurrentDateString());
        sharedPreferences.putInt("step", step);
        sharedPreferences.putInt("distance", distance);
        sharedPreferences.putInt("calories", calorie);
        sharedPreferences.putInt("duration", duration);
        sharedPreferences.putLong("timestamp", time);
        sharedPreferences.apply();
    }

    /**
     * If nothing was saved, today's date and zeros are returned.
     */
    public static ActivityData loadStepHistory() {
        SharedPreferences sharedPreferences = ZeWearableManager.getInstance().getAppContext()
                .getSharedPreferences(ZeBleConnection.getInstance().getCurrentDevice().getName(), Context.MODE_PRIVATE);
        ActivityData data = new ActivityData();
        data.date = sharedPreferences.getString("date", UnitConversion.getCurrentDateString());
        data.step = sharedPreferences.getInt("step", 0);
        data.distance = sharedPreferences.getInt("distance", 0);
        data.calorie = sharedPreferences.getInt("calories", 0);
        data.duration = sharedPreferences.getInt("duration", 0);
        data.timestamp = sharedPreferences.getLong("timestamp", 0);
        return data;
    }

    //Read the unsynchronized sport data from the database in the background
    private static void getNewSportData(GetResultCallback<List<StepData>> callback) {
        // Gets the DAO from the ZeDatabase singleton; the read itself runs on the AsyncTask's
        // worker thread.
        GetAsyncTask asyncTask = new GetAsyncTask(ZeDatabase.getInstance(Utility.getAppContext()).zeSportDataDao());
        asyncTask.execute(callback);
    }

    private static class GetAsyncTask extends AsyncTask<GetResultCallback<List<StepData>>, Void, Void> {

        private ZeSportDataDao zeSportDataDao;

        GetAsyncTask(ZeSportDataDao zeSportDataDao) {
            this.zeSportDataDao = zeSportDataDao;
        }

        /**
         * Runs off the main thread, so callbacks[0].onSuccess is also called on that worker
         * thread.
         */
        @Override
        protected Void doInBackground(GetResultCallback<List<StepData>>... callbacks) {
            //get the wearable sport data which is not synchronized to server
            List<ZeSportDataEntity> list = zeSportDataDao.getSportHistory(Utility.getDeviceName());
            List<StepData> stepDataList = new ArrayList<>();
            for (ZeSportDataEntity entity : list) {
                StepData data = new StepData();
                // The stored timestamp is used as epoch milliseconds by Date(long).
                data.date = new Date(entity.getTimestamp());
                data.step = entity.getStep();
                data.calorie = entity.getCalorie();
                data.distance = entity.getDistance();
                // Duration is scaled by 60, treated as minutes and reported in seconds, e.g. 45
                // becomes 2700.
                data.duration = entity.getDuration() * 60;
                stepDataList.add(data);
            }
            callbacks[0].onSuccess(stepDataList);
            // Rows are marked synchronized only after the callback returns, so an exception thrown
            // by the callback leaves them unsynchronized.
            zeSportDataDao.updateSyncState(Utility.getDeviceName());
            return null;
        }
    }

    /**
     * Holds the snapshot loadStepHistory reads back from SharedPreferences.
     */
    static class ActivityData {
        public String date;
        public int step;
        public int distance;
        public int calorie;
        public int duration;
        public long timestamp;
    }
}
