/*
 * Fetches heart-rate history from the watch through the Bluetooth SDK and gives the converted
 * records to every caller that asked while a fetch was running. Each request adds its instance to
 * a shared static list. Only a request made while no fetch is in flight starts the SDK call; later
 * ones wait in the list. The static result callback converts the SDK records, answers each waiting
 * instance with its own copy and asks the watch to delete its stored records. It then clears the
 * list and the busy flag, on success and on failure, so the next request starts a new fetch.
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.UnitConversion;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZeHeartRateHistoryProtocol implements IHeartRateHistoryProtocol {

    /**
     * Holds the last non-null callback given to getHeartRateHistory, because a null argument keeps
     * the previous one; an instance queued with no callback is skipped when results arrive.
     */
    public GetResultCallback<List<HeartRateData>> callback;
    /**
     * Instances waiting on the fetch in flight; one instance asked twice is listed twice and is
     * answered twice.
     */
    private static List<ZeHeartRateHistoryProtocol> list = new ArrayList<>();
    /**
     * True from the SDK request until either result branch resets it; while it is true, new
     * requests only join the list.
     */
    private static boolean isTasking = false;

    @Override
    public void getHeartRateHistory(GetResultCallback<List<HeartRateData>> callback) {
        if (callback != null)
            this.callback = callback;
        getHistory(this);
    }

    private static void getHistory(ZeHeartRateHistoryProtocol protocol) {
        if (protocol != null)
            list.add(protocol);
        // A fetch is already running, so the protocol just queued is answered by that fetch's
        // result.
        if (isTasking)
            return;
        isTasking = true;
        BluetoothSDK.getHeartRateData(resultCallBack);
    }

    /**
     * The delete outcome is only logged and is never reported to any caller.
     */
    private static void deleteHeartRateData() {
        BluetoothSDK.deleteHeartRateData(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                Log.i("Delete HR Data", "Success");

            }

            @Override
            public void onFail(int commandId) {
                Log.i("Delete HR Data", "Failed");
            }
        });
    }

    @Override
    public void setHeartRateHistoryListener(NotifyCallback<List<HeartRateData>> notifyCallback) {

    }

    /**
     * Shared by every instance, so one reply from the watch answers every queued request.
     */
    public static ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onSuccess(int commandId, Object[] values) {
            List<HeartRateData> heartRateDataList = new ArrayList<>();
            boolean answered = false;
            if (values != null) {
                for (Object value : values) {
                    // Only LinkedList entries of the reply are read as record lists; any other
                    // objects are ignored.
                    if (value instanceof LinkedList<?>) {
                        answered = true;
                        LinkedList<cn.selnorex.bluetoothsdk.model.HeartRateData> hrList = (LinkedList<cn.selnorex.bluetoothsdk.model.HeartRateData>) value;
                        for (cn.selnorex.bluetoothsdk.model.HeartRateData hr : hrList) {
                            HeartRateData heartRateData = new HeartRateData();
                            heartRateData.type = HeartRateType.AUTO;
                            // Each record is stored as AUTO, with its avg as the rate and its
                            // timestamp converted by UnitConversion.
                            heartRateData.heartRate = hr.avg;
                            heartRateData.date = UnitConversion.convertTimestampToUtc(hr.timestamp);
                            heartRateDataList.add(heartRateData);
                        }
                        // index counts every list entry, those with no callback included, so
                        // deletion is requested only when the first queued instance has a
                        // callback.
                        int index = 0;
                        for (ZeHeartRateHistoryProtocol protocol : list) {
                            if (protocol.callback != null) {
                                if (index == 0) {
                                    deleteHeartRateData();
                                    // Each waiter gets its own ArrayList copy, so the clear below
                                    // does not empty lists already handed out.
                                    protocol.callback.onSuccess(new ArrayList<>(heartRateDataList));
                                } else {
                                    protocol.callback.onSuccess(new ArrayList<>(heartRateDataList));
                                }
                            }
                            index++;
                        }
                        // Emptied so that a second LinkedList in the reply starts from nothing;
                        // waiters are answered once for each list found.
                        heartRateDataList.clear();
                    }
                }
            }
            if (!answered) {
                // With no record list, every waiter is answered with an empty list.
                for (ZeHeartRateHistoryProtocol protocol : list) {
                    if (protocol.callback != null)
                        protocol.callback.onSuccess(heartRateDataList);
                }
            }
            // Emptying the list and clearing the flag let the next request start a fresh SDK
            // fetch.
            list.clear();
            isTasking = false;
        }

        @Override
        public void onFail(int commandId) {
            // Every waiting instance with a callback gets code 1250, and the same reset as on
            // success follows.
            for (ZeHeartRateHistoryProtocol protocol : list) {
                if (protocol.callback != null)
                    protocol.callback.onFailed(1250, "Get heart rate history failed");
            }
            list.clear();
            isTasking = false;
        }
    };
}
