/*
 * Reports today's step count, calorie, distance and duration totals. It first asks ZeGetSportData
 * to fetch history from the device, and when that succeeds it sums today's stored records from the
 * Room database on a background AsyncTask. The callback from the latest getRealStep call is kept
 * in a field that the shared resultCallBack reads, so each call replaces the previous call's
 * callback.
 */
package com.obmedex.zetime.universal;

import android.os.AsyncTask;

import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.roompersistence.ZeSportDataDao;
import com.obmedex.roompersistence.ZeSportDataSum;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ZeRealStepProtocol implements IRealStepProtocol {
    private GetResultCallback<RealStep> callback;

    /**
     * When the fetch fails, no database query runs and code 1080 is reported.
     */
    private ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onSuccess(int commandID, Object[] result) {
            if (callback != null) {
                getTodayTotal(callback);
            }
        }

        @Override
        public void onFail(int i) {
            if (callback != null) {
                callback.onFailed(1080, "Get real step failed");
            }
        }
    };

    @Override
    public void getRealStep(final GetResultCallback<RealStep> callback) {
        this.callback = callback;

        ZeGetSportData.getHistory(resultCallBack);
    }

    /**
     * The method is static and GetAsyncTask is a static nested class, so the task keeps no
     * reference to this protocol instance. The DAO comes from ZeDatabase's instance for the app
     * context.
     */
    private static void getTodayTotal(GetResultCallback<RealStep> callback) {
        new GetAsyncTask(ZeDatabase.getInstance(Utility.getAppContext()).zeSportDataDao()).execute(callback);
    }

    @Override
    public void setRealStepListener(NotifyCallback<RealStep> realStepNotifyCallback) {
    }

    private static class GetAsyncTask extends AsyncTask<GetResultCallback<RealStep>, Void, Void> {
        private ZeSportDataDao zeSportDataDao;

        GetAsyncTask(ZeSportDataDao zeSportDataDao) {
            this.zeSportDataDao = zeSportDataDao;
        }

        @Override
        protected Void doInBackground(GetResultCallback<RealStep>... getResultCallbacks) {
            // Finds the start of today in the default time zone. The set calls leave milliseconds
            // untouched, so the division and multiplication below drop them: for example,
            // 1700000000123 becomes 1700000000000.
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            Date date = c.getTime();
            long dateUnix = date.getTime() / 1000 * 1000;
            // The query is keyed by that start-of-day time and by the device name that Utility
            // supplies.
            ZeSportDataSum total = zeSportDataDao.getRecordTotal(dateUnix, Utility.getDeviceName());

            RealStep realStep = new RealStep();
            realStep.step = total.todayStep;
            realStep.calorie = total.totalCalorie;
            realStep.distance = total.totalDistance;
            // The stored duration is multiplied by 60, so 25 becomes 1500.
            realStep.duration = total.totalDuration * 60;

            GetResultCallback<RealStep> callback = getResultCallbacks[0];
            // The callback runs on the AsyncTask's background thread, not on the main thread.
            callback.onSuccess(realStep);
            return null;
        }
    }
}
