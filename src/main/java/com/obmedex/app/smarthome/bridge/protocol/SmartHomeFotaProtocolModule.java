/*
 * Bridges firmware version reads and firmware updates to React Native. getFirmwareVersion settles
 * a promise. fota instead reports its progress and outcome as "FotaEvent" events, each a map
 * holding a type tag (PROGRESS or RESULT) and an inner event map with the listener's arguments.
 */
package com.obmedex.app.smarthome.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.common.collect.ImmutableMap;
import com.obmedex.app.smarthome.bridge.utilities.CallbackHelper;
import com.obmedex.app.smarthome.protocols.ISmartHomeFotaProtocol;

public class SmartHomeFotaProtocolModule extends BaseProtocolModule<ISmartHomeFotaProtocol> {

    /**
     * Outer type tag of every FotaEvent, which lets JS tell a progress update from the final
     * result.
     */
    private enum EventType {
        PROGRESS, RESULT
    }

    public SmartHomeFotaProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISmartHomeFotaProtocol> protocolClass() {
        return ISmartHomeFotaProtocol.class;
    }

    @Override
    public String getName() {
        return "SmartHomeFotaProtocolModule";
    }

    @ReactMethod
    public void getFirmwareVersion(Promise promise) {
        protocol(promise).getFirmwareVersion(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void fota(String firmware, String url) {
        // With a null promise, an unsupported device rejects nothing, so the JS call ends with no
        // event and no error.
        protocol(null).fota(firmware, url, new ISmartHomeFotaProtocol.FotaListener() {
            @Override
            public void onProgress(int current, int total) {
                // Progress arrives as current and total, for example 30 of 120, sent as {progress:
                // 30, total: 120} under PROGRESS.
                sendEvent("FotaEvent", ImmutableMap.of(
                        "type", EventType.PROGRESS,
                        "event", ImmutableMap.of(
                                "progress", current,
                                "total", total
                        )
                ));
            }

            @Override
            public void onResult(int code, String message) {
                // ImmutableMap.of throws NullPointerException on a null value, so this result map
                // needs a non-null message.
                sendEvent("FotaEvent", ImmutableMap.of(
                        "type", EventType.RESULT,
                        "event", ImmutableMap.of(
                                "code", code,
                                "message", message
                        )
                ));
            }
        });
    }
}
