/*
 * Drives firmware updates from JavaScript. It can read the firmware version and device code
 * through promises. It starts an update whose progress and outcome come back only as FotaEvent
 * events, each tagged PROGRESS or RESULT by the private enum so one event name carries both
 * payload shapes.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.common.collect.ImmutableMap;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IFotaProtocol;

public class FotaProtocolModule extends BaseProtocolModule<IFotaProtocol> {
    public FotaProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IFotaProtocol> protocolClass() {
        return IFotaProtocol.class;
    }

    @ReactMethod
    public void getFirmwareVersion(Promise promise) {
        protocol(promise).getFirmwareVersion(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void fota(String filePath, String deviceCode) {
        // fota takes no promise, so protocol(null) is used. JavaScript learns of progress and
        // completion solely through the FotaEvent events sent by the listener below.
        protocol(null)
                .fota(
                        filePath,
                        deviceCode,
                        new IFotaProtocol.FotaListener() {
                            @Override
                            public void onProgress(int current, int total) {
                                // The progress payload nests counts under event. For example,
                                // current 30 and total 100 send {type: PROGRESS, event: {progress:
                                // 30, total: 100}}.
                                sendEvent(
                                        "FotaEvent",
                                        ImmutableMap.of(
                                                "type",
                                                EventType.PROGRESS,
                                                "event",
                                                ImmutableMap.of("progress", current, "total", total)
                                        )
                                );
                            }

                            @Override
                            public void onResult(int errCode, String errMsg) {
                                // The result payload carries the code and message. Guava's
                                // ImmutableMap.of throws NullPointerException on a null value, so
                                // errMsg must be non-null for this event to be built.
                                sendEvent(
                                        "FotaEvent",
                                        ImmutableMap.of(
                                                "type",
                                                EventType.RESULT,
                                                "event",
                                                ImmutableMap.of("code", errCode, "message", errMsg)
                                        )
                                );
                            }
                        }
                );
    }

    @ReactMethod
    public void getDeviceCode(Promise promise) {
        // The device code is read through a result callback, separately from the update itself.
        protocol(promise).getDeviceCode(CallbackHelper.getResultCallback(promise));
    }

    @Override
    public String getName() {
        return "FotaProtocolModule";
    }

    /**
     * Tags which of the two payload shapes the event key of a FotaEvent holds.
     */
    private enum EventType {
        PROGRESS,
        RESULT
    }
}
