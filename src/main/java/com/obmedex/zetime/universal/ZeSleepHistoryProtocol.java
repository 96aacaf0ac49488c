/*
 * Fetches sleep records from the watch and merges calls made while a fetch is running. Each call
 * stores its callback on its instance and joins a static waiting list; only the first call starts
 * BluetoothSDK.getSleepData, while isTasking blocks further fetches. The shared static
 * resultCallBack parses the reply once, answers every waiting instance, then clears the list and
 * isTasking. After a non-null reply it also asks the watch to delete its sleep records.
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

// zetime  get sleep history implementation logic
public class ZeSleepHistoryProtocol implements ISleepHistoryProtocol {

    /**
     * A null callback keeps the one stored earlier. Calling twice before the reply adds this
     * instance to the list twice, so it is answered twice.
     */
    @Override
    public void getSleepHistory(GetResultCallback<List<SleepData>> callback) {
        if (callback != null) {
            this.callback = callback;
        }
        getHistory(this);
    }


    /**
     * Does nothing; no listener is stored.
     */
    @Override
    public void setSleepHistoryListener(NotifyCallback<List<SleepData>> callback) {

    }
    /**
     * Public so that the static resultCallBack can reach each waiting instance's callback.
     */
    public GetResultCallback<List<SleepData>> callback;
    /**
     * Instances waiting for the current fetch. It is static, so it is shared by all instances, and
     * it is cleared after each reply or failure.
     */
    private static List<ZeSleepHistoryProtocol> list = new ArrayList<>();
    /**
     * True from the getSleepData request until its reply or failure; while true, new callers only
     * join the list.
     */
    private static boolean isTasking = false;

    private static void getHistory(ZeSleepHistoryProtocol protocol) {
        if (protocol != null) {
            list.add(protocol);
        }
        if (isTasking) {
            return;
        }
        isTasking = true;
        BluetoothSDK.getSleepData(resultCallBack);
    }

    /**
     * One static callback serves every fetch, so its state lives in the static list and flag
     * above.
     */
    public static ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onSuccess(int i, Object[] objects) {
            List<SleepData> sleepDataList = new ArrayList<>();
            if (objects != null) {
                for (Object object : objects) {
                    if (object instanceof List) {
                        List<cn.selnorex.bluetoothsdk.model.SleepData> list = (List<cn.selnorex.bluetoothsdk.model.SleepData>) object;
                        for (cn.selnorex.bluetoothsdk.model.SleepData sleepData : list) {
                            Log.i("getSleepData", sleepData.toString());
                            // detail holds comma-separated items, each in the form
                            // yyyy-MM-dd'T'HH:mm:ss&STATE. A detail string with no comma, even one
                            // holding a single item, is skipped whole, and items without "&" are
                            // skipped as well.
                            if (sleepData.detail.contains(",")) {
                                String detail[] = sleepData.detail.split(",");
                                for (String str : detail) {
                                    if (str.contains("&")) {
                                        String detailSplit[] = str.split("&");
                                        // The timestamp is read in the device's default time zone.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                                        try {
                                            SleepData sleepData1 = new SleepData();
                                            // An unreadable timestamp is logged, and only that
                                            // item is dropped.
                                            sleepData1.date = sdf.parse(detailSplit[0]);
                                            sleepData1.state = convertSleepState(detailSplit[1]);
                                            // Items whose state name convertSleepState does not
                                            // know are dropped.
                                            if (sleepData1.state != null)
                                                sleepDataList.add(sleepData1);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }

                        }
                    }
                }
                // index counts list positions, not callbacks. If the first waiting instance has no
                // callback, no delete request is sent at all.
                int index = 0;
                for (ZeSleepHistoryProtocol protocol : ZeSleepHistoryProtocol.list) {
                    if (protocol.callback != null) {
                        // Only the first waiting caller triggers deletion of the records
                        // on the watch. Each caller receives its own copy of the parsed entries.
                        if (index == 0) {
                            // The delete is sent before the results are handed out, and its
                            // outcome is only logged. It is sent even when no items were parsed.
                            deleteSleepData();
                            protocol.callback.onSuccess(new ArrayList<>(sleepDataList));
                        } else {
                            protocol.callback.onSuccess(new ArrayList<>(sleepDataList));
                        }
                    }
                    index++;
                }
            } else {
                // A null reply gives every waiter the same empty list, and no delete request is
                // sent.
                for (ZeSleepHistoryProtocol protocol : list) {
                    if (protocol.callback != null) {
                        protocol.callback.onSuccess(sleepDataList);
                    }
                }

            }
            // Reset so that the next request starts a fresh fetch.
            list.clear();
            isTasking = false;
        }

        @Override
        public void onFail(int i) {
            for (ZeSleepHistoryProtocol protocol : list) {
                if (protocol.callback != null) {
                    // Every waiting caller gets failure code 1260.
                    protocol.callback.onFailed(1260, "Get sleep data failed");
                }
            }
            list.clear();
            isTasking = false;
        }
    };

    /**
     * Only the exact, case-sensitive names BEGIN, AWAKE, LIGHT, DEEP and END are known; anything
     * else gives null.
     */
    private static SleepState convertSleepState(String state) {
        if (state.equals("BEGIN")) {
            return SleepState.START;
        } else if (state.equals("AWAKE")) {
            return SleepState.AWAKE;
        } else if (state.equals("LIGHT")) {
            return SleepState.LIGHT_SLEEP;
        } else if (state.equals("DEEP")) {
            return SleepState.DEEP_SLEEP;
        } else if (state.equals("END")) {
            return SleepState.END;
        }

        return null;
    }

    private static void deleteSleepData() {
        // Nothing waits for this result; it is only logged.
        BluetoothSDK.deleteSleepData(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                Log.i("Delete Sleep Data", "Success");
            }

            @Override
            public void onFail(int i) {
                Log.i("Delete Sleep Data", "Failed");
            }
        });
    }
}
