/*
 * Adapts the anti-lost interface to older watch firmware by forwarding the find-device and
 * anti-lost switch commands to PhoneSettingsProperty, and relays find-phone events from
 * AwakenProperty to one registered listener. getInstance lazily creates the single instance, and
 * the private constructor registers it with AwakenProperty at once, so awaken responses arrive
 * even before a find-phone listener is set. Reading the anti-lost state always fails with
 * NOSUPPORT, although isSupport reports true.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.zesport.AwakenProperty;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.WearableManager;
import com.ralledex.ble.zesport.listener.AwakenListener;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class AntiLoastOldProtocol implements IAntiLostProtocol, AwakenListener {

    private static AntiLoastOldProtocol protocol;
    private static AwakenProperty awakenProperty = AwakenProperty.getInstance();
    private PhoneSettingsProperty property = PhoneSettingsProperty.getInstance();
    /**
     * The only find-phone listener; each setFindPhoneListener call replaces it, and while it is
     * null find-phone events are dropped.
     */
    private NotifyCallback<Boolean> callback;

    public static AntiLoastOldProtocol getInstance() {
        if (null == protocol) {
            protocol = new AntiLoastOldProtocol();
        }
        return protocol;
    }

    /**
     * The constructor already calls this; unRegisterLisnter undoes it, after which
     * onAwakenResponse no longer receives events.
     */
    public void registerLisnter() {
        awakenProperty.addListener(this);
    }

    public void unRegisterLisnter() {
        awakenProperty.removeListener(this);
    }

    private AntiLoastOldProtocol() {
        registerLisnter();
    }

    @Override
    public boolean isSupport(AntiLostSupport antiLostSupport) {
        // Returns true for every AntiLostSupport value, including the status read that
        // getAntiLostStatus rejects.
        return true;
    }

    @Override
    public void findDevice(boolean open, SetResultCallback callback) {
        property.findWatch(open, callback);
    }

    @Override
    public void enableAntiLost(boolean open, SetResultCallback callback) {
        // On this firmware the anti-lost switch goes through PhoneSettingsProperty.openLoss,
        // whereas AntiLoastProtocol uses SettingsProperty.setAntilost.
        property.openLoss(open, callback);
    }

    @Override
    public void getAntiLostStatus(GetResultCallback<Boolean> callback) {
        // The old firmware takes the switch (PhoneSettingsProperty.openLoss) but has no command
        // to read it back.
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setAntiLostListener(NotifyCallback<Boolean> listener) {
        // The old firmware pushes no anti-lost state, so there is nothing to listen to.
    }

    @Override
    public void setFindPhoneListener(NotifyCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onAwakenResponse(FindPhonePayload payload) {
        // Events that arrive before a listener is set are discarded, not queued.
        if (null != callback) {
            callback.onNotify(payload.isOpen);
        }
    }

    @Override
    public void onAltitudeIndication() {

    }
}
