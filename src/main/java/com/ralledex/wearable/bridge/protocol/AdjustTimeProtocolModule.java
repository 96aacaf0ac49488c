/*
 * Lets React Native drive time adjustment on the device: unlock and lock, step hour or minute,
 * rotate by an angle, start and stop a continuous rotation, and read the current AdjustMode. Every
 * command goes through the protocol(promise) proxy, which rejects with "-1" when the device lacks
 * IAdjustTimeProtocol. The module also implements NotifyCallback, so enableEvent can register the
 * module itself as the listener and onNotify relays each AdjustMode to JS as an AdjustTimeEvent.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IAdjustTimeProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;

public class AdjustTimeProtocolModule extends BaseProtocolModule<IAdjustTimeProtocol>
        implements NotifyCallback<IAdjustTimeProtocol.AdjustMode> {

    /**
     * The constant's name() is the event name JS listens for, so renaming the constant renames the
     * event.
     */
    private enum Event {
        AdjustTimeEvent
    }

    public AdjustTimeProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IAdjustTimeProtocol> protocolClass() {
        return IAdjustTimeProtocol.class;
    }

    @ReactMethod
    public void unlockTime(Promise promise) {
        protocol(promise).unlockTime(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void lockTime(Promise promise) {
        protocol(promise).lockTime(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void adjustHour(Promise promise) {
        protocol(promise).adjustHour(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void adjustMinute(Promise promise) {
        protocol(promise).adjustMinute(CallbackHelper.setResultCallback(promise));
    }

    /**
     * The angle is forwarded unchanged; no range check is done on this side.
     */
    @ReactMethod
    public void rotateHour(int angle, Promise promise) {
        protocol(promise).rotateHour(angle, CallbackHelper.setResultCallback(promise));
    }

    /**
     * The boolean is forwarded unchanged; only the protocol gives it meaning.
     */
    @ReactMethod
    public void startRotateHour(boolean high, Promise promise) {
        protocol(promise).startRotateHour(high, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void stopRotateHour(Promise promise) {
        protocol(promise).stopRotateHour(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void rotateMinute(int angle, Promise promise) {
        protocol(promise).rotateMinute(angle, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void startRotateMinute(boolean high, Promise promise) {
        protocol(promise).startRotateMinute(high, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void stopRotateMinute(Promise promise) {
        protocol(promise).stopRotateMinute(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getAdjustMode(Promise promise) {
        protocol(promise).getAdjustMode(CallbackHelper.getResultCallback(promise));
    }

    /**
     * Passing this registers the module as the listener and null clears it. Because protocol(null)
     * carries no promise, a device lacking the protocol drops the call silently and JS gets no
     * error.
     */
    @ReactMethod
    public void enableEvent(boolean enable) {
        protocol(null).setModeAdjustListener(enable ? this : null);
    }

    /**
     * Runs only after enableEvent(true) has registered this module; the AdjustMode object is sent
     * as the event payload as is.
     */
    @Override
    public void onNotify(IAdjustTimeProtocol.AdjustMode adjustMode) {
        sendEvent(Event.AdjustTimeEvent.name(), adjustMode);
    }

    /**
     * React Native registers the module under this name. Because it comes from the class name,
     * renaming the class changes the name JS uses.
     */
    @Override
    public String getName() {
        return AdjustTimeProtocolModule.class.getSimpleName();
    }

}
