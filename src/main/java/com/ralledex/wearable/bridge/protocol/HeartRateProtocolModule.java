/*
 * Bridges heart-rate timer and alert settings to JavaScript. It reads and writes them through
 * promises, and returns their allowed ranges synchronously. Timer and alert changes are delivered
 * as two separate event types through one shared protocol listener. The module registers that
 * listener only while at least one event type is wanted. It keeps the listener in step with the
 * two flags, registering or clearing it only when the combined state changes.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IHeartRateProtocol;

public class HeartRateProtocolModule extends BaseProtocolModule<IHeartRateProtocol> {

    /**
     * The two flags record which event types JavaScript asked for. They are read both by
     * updateEvent and, at call time, by the listener itself.
     */
    private boolean isTimerEvent = false;
    private boolean isAlertEvent = false;
    /**
     * 当前实际设置状态
     */
    private boolean isEnable = false;

    public HeartRateProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IHeartRateProtocol> protocolClass() {
        return IHeartRateProtocol.class;
    }

    @ReactMethod
    public void getTimer(Promise promise) {
        protocol(promise).getTimer(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setTimer(boolean enable, int intervalMinutes, Promise promise) {
        // The timer's on/off state and interval in minutes are sent together in one call.
        protocol(promise)
                .setTimer(
                        enable,
                        intervalMinutes,
                        CallbackHelper.setResultCallback(promise)
                );
    }

    @ReactMethod
    public void getTimerIntervalConfig(Promise promise) {
        // Range data is returned directly by the protocol, so it is converted and resolved at once
        // rather than through a callback.
        promise.resolve(
                ReactConvert.toReact(protocol(promise).getTimerIntervalConfig())
        );
    }

    @ReactMethod
    public void getAlert(Promise promise) {
        protocol(promise).getAlert(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setAlert(
            boolean enable,
            int min,
            int max,
            Promise promise
    ) {
        // min and max are forwarded as given; this code does not check that min is below max.
        protocol(promise)
                .setAlert(
                        enable,
                        min,
                        max,
                        CallbackHelper.setResultCallback(promise)
                );
    }

    @ReactMethod
    public void getAlertMinConfig(Promise promise) {
        promise.resolve(
                ReactConvert.toReact(protocol(promise).getAlertMinConfig())
        );
    }

    @ReactMethod
    public void getAlertMaxConfig(Promise promise) {
        promise.resolve(
                ReactConvert.toReact(protocol(promise).getAlertMaxConfig())
        );
    }

    @ReactMethod
    public void enableTimerEvent(boolean enable) {
        // Each toggle only updates its own flag. updateEvent then decides whether the shared
        // listener must change.
        isTimerEvent = enable;
        updateEvent();
    }

    @ReactMethod
    public void enableAlertEvent(boolean enable) {
        isAlertEvent = enable;
        updateEvent();
    }

    private void updateEvent() {
        // Returns early when the listener's registration already matches the wanted state. For
        // example, with the timer event on, also enabling alerts leaves the existing listener in
        // place.
        if (isEnable == (isTimerEvent || isAlertEvent)) return;

        // The new state is recorded before the listener is touched, so the next toggle compares
        // against it.
        isEnable = isTimerEvent || isAlertEvent;

        if (isEnable) {
            protocol(null).setHeartRateListener(new IHeartRateProtocol.OnValueChangeListener() {
                @Override
                public void onTimerChanged(IHeartRateProtocol.HeartRateTimer value) {
                    // The listener stays registered while either flag is set. It therefore drops
                    // timer changes itself once only alert events remain wanted, for example after
                    // enableTimerEvent(false) with alerts still on.
                    if (!isTimerEvent) return;
                    sendEvent("HeartRateTimerEvent", value);
                }

                @Override
                public void onAlertChanged(IHeartRateProtocol.HeartRateAlert value) {
                    // Drops alert changes in the same way, when only timer events are still
                    // wanted.
                    if (!isAlertEvent) return;
                    sendEvent("HeartRateAlertEvent", value);
                }
            });
        } else {
            // Reached only when both flags have become false, so the protocol listener is cleared.
            protocol(null).setHeartRateListener(null);
        }
    }

    @Override
    public String getName() {
        return "HeartRateProtocolModule";
    }
}
