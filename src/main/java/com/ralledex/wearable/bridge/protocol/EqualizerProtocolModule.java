/*
 * Bridges the equalizer to JavaScript. It can switch the equalizer on or off, apply custom band
 * values, read base frequencies and apply a preset. It can also forward new audio-session
 * notifications as events. Promise-based calls settle through CallbackHelper callbacks. The event
 * toggle has no promise and only installs or clears a listener.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IEqualizerProtocol;

import java.util.List;

import javax.annotation.Nonnull;

public class EqualizerProtocolModule extends BaseProtocolModule<IEqualizerProtocol> {
    public EqualizerProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IEqualizerProtocol> protocolClass() {
        return IEqualizerProtocol.class;
    }

    @ReactMethod
    public void setEqualizerEnabled(boolean enable, Promise promise) {
        protocol(promise).setEqualizerEnabled(enable, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void setCustomEqualizer(ReadableArray config, Promise promise) {
        // The JavaScript number array becomes a List<Double> through Gson. The anonymous TypeToken
        // keeps the Double element type at runtime, so each band value reaches the protocol as a
        // Double.
        protocol(promise)
                .setCustomEqualizer(
                        ReactConvert.toObject(config, new TypeToken<List<Double>>() {
                        }.getType()),
                        CallbackHelper.setResultCallback(promise)
                );
    }

    @ReactMethod
    public void getBaseFrequencyValues(Promise promise) {
        protocol(promise).getBaseFrequencyValues(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setPresetEqualizerAndGetBandLevels(int preset, Promise promise) {
        // The preset is applied and the resulting band levels come back in a single call, so a
        // result callback is used here rather than a set callback.
        protocol(promise)
                .setPresetEqualizerAndGetBandLevels(
                        preset, CallbackHelper.getResultCallback(promise)
                );
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        // There is no promise for an event toggle, so protocol(null) is used. true installs a
        // listener that emits each new audio-session integer as NewAudioSessionEvent, and false
        // removes it by passing null.
        if (enable) {
            protocol(null)
                    .setNewAudioSessionListener(
                            (integer) -> sendEvent("NewAudioSessionEvent", integer)
                    );
        } else {
            protocol(null).setNewAudioSessionListener(null);
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return "EqualizerProtocolModule";
    }
}
