/*
 * Serves the anti-lost interface for newer firmware. Find-device still goes through
 * PhoneSettingsProperty, while the anti-lost switch, the status read and pushed state changes go
 * through SettingsProperty. The single lazily created instance registers with both AwakenProperty
 * and SettingsProperty in its constructor. Find-phone events from onAwakenResponse go to the
 * find-phone listener. AntiLostPaylod replies from onSettingDataResponse go first to a pending
 * status read, and only when no read is pending do they go to the anti-lost listener.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.AwakenProperty;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.AwakenListener;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.AntiLostPaylod;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class AntiLoastProtocol implements IAntiLostProtocol, AwakenListener, SettingListener {

    private static AntiLoastProtocol protocol;
    private static AwakenProperty awakenProperty = AwakenProperty.getInstance();
    private SettingsProperty settingsProperty = SettingsProperty.getInstance();
    private PhoneSettingsProperty property = PhoneSettingsProperty.getInstance();
    private NotifyCallback<Boolean> callback;
    private NotifyCallback<Boolean> antiCallback;
    /**
     * One-shot status read. onSettingDataResponse clears it after the first AntiLostPaylod, so
     * later payloads reach antiCallback. A second getAntiLostStatus before the reply overwrites
     * the earlier callback in this field.
     */
    private GetResultCallback<Boolean> antiReadCallback;

    public static AntiLoastProtocol getInstance() {
        if (null == protocol) {
            protocol = new AntiLoastProtocol();
        }
        return protocol;
    }

    private AntiLoastProtocol() {
        registerLisnter();
    }

    public void registerLisnter() {
        awakenProperty.addListener(this);
        settingsProperty.addListener(this);
    }

    @Override
    public boolean isSupport(AntiLostSupport antiLostSupport) {
        return true;
    }

    @Override
    public void findDevice(boolean open, SetResultCallback callback) {
        property.findWatch(open, callback);
    }

    @Override
    public void enableAntiLost(boolean open, SetResultCallback callback) {
        settingsProperty.setAntilost(open, callback);
    }

    @Override
    public void getAntiLostStatus(GetResultCallback<Boolean> callback) {
        // Stored before the request is sent, so a reply delivered during setNotify already finds
        // it.
        antiReadCallback = callback;
        settingsProperty.setNotify(18, callback);
    }

    @Override
    public void setAntiLostListener(NotifyCallback<Boolean> listener) {
        antiCallback = listener;
    }

    @Override
    public void setFindPhoneListener(NotifyCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onAwakenResponse(FindPhonePayload payload) {
        if (null != callback) {
            callback.onNotify(payload.isOpen);
        }
    }

    @Override
    public void onAltitudeIndication() {

    }

    @Override
    public void onSettingDataResponse(IPayload data) {
        // Setting payloads of any other type are ignored.
        if (data instanceof AntiLostPaylod) {
            boolean isopen = ((AntiLostPaylod) data).isOpen();
            // For example, after getAntiLostStatus a payload with isOpen true calls
            // onSuccess(true) and clears the read, and the next such payload goes to
            // antiCallback.onNotify instead. Each payload reaches at most one of the two
            // callbacks.
            if (null != antiReadCallback) {
                antiReadCallback.onSuccess(isopen);
                antiReadCallback = null;
            } else if (null != antiCallback) {
                antiCallback.onNotify(isopen);
            }
        }
    }
}
