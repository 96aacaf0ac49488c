/*
 * Bridges the body-temperature interface to the watch. Timer and alert settings are written and
 * read through SettingsProperty, and live readings arrive through WatchIndicationProperty. Reads
 * take two steps: getTimer or getAlert stores a one-shot callback and sends a request, and
 * onSettingDataResponse later answers it and clears it when the matching payload arrives.
 * Temperatures travel as integers scaled by 10: they are multiplied on the way out and divided on
 * the way in. The single lazily created instance registers with both properties in its
 * constructor.
 */
package com.ralledex.ble.zesport.universal;

import android.util.Log;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.WatchIndicationProperty;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.listener.WatchListener;
import com.ralledex.ble.zesport.payload.BodyTemperatureAlertPayload;
import com.ralledex.ble.zesport.payload.BodyTemperatureHistoryPayload;
import com.ralledex.ble.zesport.payload.BodyTemperatureTimerPayload;
import com.ralledex.wearable.universal.IBodyTemperatureProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BodyTemperatureProtocol implements SettingListener, IBodyTemperatureProtocol, WatchListener {

    private static BodyTemperatureProtocol protocol;
    /**
     * Standing listener for live readings; while it is null, onWatchDataResponse drops every
     * reading.
     */
    private NotifyCallback<List<BodyTemperatureData>> bodyTempListener;
    /**
     * One-shot; null means no timer read is pending, and a timer payload that arrives then is
     * discarded.
     */
    private GetResultCallback<BodyTemperatureTimer> getTimerCallback;
    private GetResultCallback<BodyTemperatureAlert> getAlertCallback;
    private SettingsProperty settingsProperty = SettingsProperty.getInstance();
    private WatchIndicationProperty watchIndicationProperty;

    public static BodyTemperatureProtocol getInstance() {
        if (null == protocol) {
            protocol = new BodyTemperatureProtocol();
        }
        return protocol;
    }

    private BodyTemperatureProtocol() {
        settingsProperty.addListener(this);
        watchIndicationProperty = WatchIndicationProperty.getInstance();
        watchIndicationProperty.addListener(this);
    }

    @Override
    public void getTimer(GetResultCallback<BodyTemperatureTimer> callback) {
        getTimerCallback = callback;
        // Only the request is sent here, and the result comes back through onSettingDataResponse
        // as a BodyTemperatureTimerPayload. The callback is not passed to setNotify, so only a
        // later payload can complete it.
        settingsProperty.setNotify(19);
    }

    @Override
    public void setTimer(boolean isOpen, int intervalMinute, SetResultCallback callback) {
        settingsProperty.setBodyTempTimer(isOpen, intervalMinute, callback);
    }

    @Override
    public void getAlert(GetResultCallback<BodyTemperatureAlert> callback) {
        getAlertCallback = callback;
        settingsProperty.setNotify(20);
    }

    @Override
    public void setAlert(boolean isOpen, float alter, SetResultCallback callback) {
        // The cast truncates after scaling: 37.25 becomes 372.5 and is sent as 372.
        settingsProperty.setBodyTempAlert(isOpen, (int) (alter * 10), callback);
    }

    @Override
    public void getBodyTemperatureHistory(GetResultCallback<List<BodyTemperatureData>> callback) {
        // No history is fetched from the watch; the callback is answered at once, synchronously,
        // with an empty list.
        callback.onSuccess(new ArrayList<>());
    }

    @Override
    public void setBodyTemperatureListener(NotifyCallback<List<BodyTemperatureData>> listener) {
        bodyTempListener = listener;
    }

    @Override
    public void onSettingDataResponse(IPayload data) {
        if (data instanceof BodyTemperatureTimerPayload) {
            final BodyTemperatureTimerPayload payload = (BodyTemperatureTimerPayload) data;
            final BodyTemperatureTimer bodyTemperatureTimer = new BodyTemperatureTimer();
            bodyTemperatureTimer.isEnable = payload.isEnabled;
            // The interval is copied without scaling, just as setTimer passes intervalMinute
            // through unchanged.
            bodyTemperatureTimer.interval = payload.duration;
            if (null != getTimerCallback) {
                getTimerCallback.onSuccess(bodyTemperatureTimer);
                getTimerCallback = null;
            }
        } else if (data instanceof BodyTemperatureAlertPayload) {
            final BodyTemperatureAlertPayload payload = (BodyTemperatureAlertPayload) data;
            final BodyTemperatureAlert bodyTemperatureTimer = new BodyTemperatureAlert();
            bodyTemperatureTimer.isEnable = payload.isEnabled;
            // Reverses the setAlert scaling, so a raw 372 becomes 37.2.
            bodyTemperatureTimer.alertRate = payload.alertTemperature / 10f;
            if (null != getAlertCallback) {
                getAlertCallback.onSuccess(bodyTemperatureTimer);
                getAlertCallback = null;
            }
        }
    }

    @Override
    public void onWatchDataResponse(IPayload data) {
        // Logs every payload at error level, including payloads the branch below does not handle.
        Log.e("BodyTemperatureProtocol", "onWatchDataResponse:::" + data);
        if (null != bodyTempListener) {
            if (data instanceof BodyTemperatureHistoryPayload) {
                final BodyTemperatureHistoryPayload payload = (BodyTemperatureHistoryPayload) data;
                final BodyTemperatureData bodyTemperatureData = new BodyTemperatureData();
                bodyTemperatureData.bodyTemperature = payload.bodyTemperature / 10f;
                // updateTime is treated as seconds and multiplied into milliseconds for Date. The
                // 1000L literal forces long arithmetic, so a seconds value such as 1,700,000,000
                // gives 1.7e12 without int overflow.
                bodyTemperatureData.date = new Date(payload.updateTime * 1000L);

                // Each reading is wrapped in a one-element list to fit the list-typed listener.
                final List<BodyTemperatureData> list = new ArrayList<>();
                list.add(bodyTemperatureData);

                bodyTempListener.onNotify(list);
            }
        }
    }

}
