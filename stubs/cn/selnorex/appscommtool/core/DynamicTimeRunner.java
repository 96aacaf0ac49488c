package cn.selnorex.appscommtool.core;

import android.util.Log;

import cn.selnorex.appscommtool.CallbackHandler;
import cn.selnorex.appscommtool.DynamicTimeSDK;
import cn.selnorex.appscommtool.ValueClusterer;
import cn.selnorex.appscommtool.detect.CircleDetector;
import cn.selnorex.appscommtool.detect.PointerDetector;
import cn.selnorex.appscommtool.interfaces.DetectionCallback;
import cn.selnorex.appscommtool.interfaces.ResultCallBack;
import cn.selnorex.appscommtool.model.PointerReading;
import cn.selnorex.bluetoothsdk.app.BluetoothSDK;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for a missing part of the vendor's time adjustment SDK: one run over the photos of the
 * watch's dial. The watch is verified first, by decoding its reply with the vendor's key
 * (CallbackHandler); without that key and decoder the verification refuses, and the run ends with
 * RESULT_REFUSED. Only a verified run reads the hands with the dial detectors and moves them.
 */
public enum DynamicTimeRunner {
    INSTANCE;

    private static final String TAG = "DynamicTimeRunner";
    public static final int RESULT_REFUSED = -1;
    public static final int RESULT_HOUR_OR_MINUTE_MOVE_ONE = 1;
    public static final int RESULT_SUCCESS = 2;
    /** Photos whose readings are grouped before the hands are judged. */
    private static final int READINGS_PER_ROUND = 5;

    private final List<PointerReading> readings = new ArrayList<>();
    private ResultCallBack callback;
    private String filePath;
    private int pointerType;
    private boolean verifying;
    private boolean verified;

    public void start(String filePath, int pointerType, ResultCallBack callback) {
        this.filePath = filePath;
        this.pointerType = pointerType;
        this.callback = callback;
        if (verified) {
            detect();
            return;
        }
        if (verifying) {
            return;
        }
        verifying = true;
        CallbackHandler handler = new CallbackHandler();
        handler.setKey(ConfigLoader.INSTANCE.getKey());
        cn.selnorex.bluetoothsdk.interfaces.ResultCallBack reply =
                (cn.selnorex.bluetoothsdk.interfaces.ResultCallBack) Proxy.newProxyInstance(
                        getClass().getClassLoader(),
                        new Class[]{cn.selnorex.bluetoothsdk.interfaces.ResultCallBack.class}, handler);
        BluetoothSDK.getVerifyReply(reply);
    }

    public void onVerified(boolean ok) {
        verifying = false;
        verified = ok;
        if (!ok) {
            Log.w(TAG, "the watch's verification is refused");
            if (callback != null) {
                callback.onResult(RESULT_REFUSED, null);
            }
            return;
        }
        detect();
    }

    private void detect() {
        DetectionCallback found = new DetectionCallback() {
            @Override
            public void onResult(int step, Object[] values) {
                if (step == CircleDetector.DIAL_FOUND && values != null && values[0] != null) {
                    readings.add((PointerReading) values[0]);
                }
            }
        };
        if (pointerType == DynamicTimeSDK.POINTER_TYPE_BENDING) {
            new CircleDetector(filePath, found).detect();
        } else {
            new PointerDetector(filePath, found).detect();
        }
        if (readings.size() < READINGS_PER_ROUND) {
            return;
        }
        PointerReading hands = ValueClusterer.clusterPoints(readings).get(0);
        readings.clear();
        // The short hand gives the hour, the hand reaching the edge the minute; one step of either
        // hand moves it one minute of its own dial.
        Calendar now = Calendar.getInstance();
        int minuteSteps = offBy(now.get(Calendar.MINUTE) * 6.0, hands.otherAngle, 6.0);
        int hourSteps = offBy((now.get(Calendar.HOUR) * 60 + now.get(Calendar.MINUTE)) * 0.5, hands.angle, 0.5);
        if (minuteSteps == 0 && hourSteps == 0) {
            callback.onResult(RESULT_SUCCESS, null);
            return;
        }
        BluetoothSDK.setMinuteMoveOne(null, minuteSteps > 0, Math.abs(minuteSteps));
        BluetoothSDK.setHourMoveOne(null, hourSteps > 0, Math.abs(hourSteps));
        callback.onResult(RESULT_HOUR_OR_MINUTE_MOVE_ONE, null);
    }

    /** Steps from the read angle to the wanted one, the short way round the dial. */
    private static int offBy(double wanted, double read, double degreesPerStep) {
        double diff = ((wanted - read) % 360 + 540) % 360 - 180;
        return (int) Math.round(diff / degreesPerStep);
    }
}
