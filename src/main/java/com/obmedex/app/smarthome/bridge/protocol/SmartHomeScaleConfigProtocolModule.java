/*
 * Drives scale setup from React Native: registering users, Wi-Fi and screen settings, reset, and
 * user weight updates. Device and option arguments arrive as ReadableMap or ReadableArray, and
 * ReactConvert turns them into SmartHomeDevice, ScreenOptions or a List<Integer> before the
 * proxied ISmartHomeScaleConfigProtocol call. updateExistingUser settles its promise through
 * CallbackHelper. The other methods hand the promise only to protocol() for the unsupported case,
 * and their progress and results reach JS as "ScaleConfigEvent" events from a ConfigScaleListener
 * built for that call.
 */
package com.obmedex.app.smarthome.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.common.collect.ImmutableMap;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.smarthome.SmartHomeDevice;
import com.obmedex.app.smarthome.bridge.utilities.CallbackHelper;
import com.obmedex.app.smarthome.protocols.ISmartHomeScaleConfigProtocol;
import com.obmedex.app.smarthome.scale.ScreenOptions;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;

import java.util.List;

public class SmartHomeScaleConfigProtocolModule extends BaseProtocolModule<ISmartHomeScaleConfigProtocol>{
    private static final String TAG = "SmartHomeScaleConfigProtocolModule";

    /**
     * Outer type tag of every ScaleConfigEvent. SCALE_DATA is shared by measurement payloads and
     * special-event payloads.
     */
    private enum EventType {
        SCALE_STATUS, SCALE_EVENT, SCALE_DATA
    }

    public SmartHomeScaleConfigProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISmartHomeScaleConfigProtocol> protocolClass() {
        return ISmartHomeScaleConfigProtocol.class;
    }

    @Override
    public String getName() {
        return "SmartHomeScaleConfigProtocolModule";
    }

    @ReactMethod
    public void updateExistingUser(Promise promise) {
        protocol(promise).updateExistingUser(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void connectAndRegisterNewUserWithDeleteAction(ReadableMap deviceMap, int userNum, int btType, String deviceId, boolean resetDevice, double unit, double bodyFat, boolean isAdult, ReadableArray screenItems, Promise promise) {
        SmartHomeDevice device = ReactConvert.toObject(deviceMap, SmartHomeDevice.class);
        // An anonymous TypeToken subclass keeps the generic List<Integer> type at runtime, which a
        // plain List.class would lose, so the screen item array converts to a typed list.
        java.lang.reflect.Type listType = new TypeToken<List<Integer>>() {
        }.getType();
        List<Integer> items = ReactConvert.toObject(screenItems, listType);
        // This call and the four after it pass a new listener, so the outcome arrives as events
        // rather than through the promise.
        protocol(promise).connectAndRegisterNewUserWithDeleteAction(device, userNum, btType, deviceId, resetDevice, unit, bodyFat, isAdult, items, getConfigScaleListener());
    }

    @ReactMethod
    public void updateWiFiConfig(ReadableMap deviceMap, int userNum, int btType, String ssid, String password, String device, boolean isAdult, Promise promise) {
        SmartHomeDevice scale = ReactConvert.toObject(deviceMap, SmartHomeDevice.class);
        protocol(promise).updateWiFiConfig(scale, userNum, btType, ssid, password, device, isAdult, getConfigScaleListener());
    }

    @ReactMethod
    public void updateScreenFeatures(ReadableMap options, ReadableMap deviceMap, int userNum, int btType, String userName, Promise promise) {
        ScreenOptions screenOptions = ReactConvert.toObject(options, ScreenOptions.class);
        SmartHomeDevice scale = ReactConvert.toObject(deviceMap, SmartHomeDevice.class);
        protocol(promise).updateScreenFeatures(screenOptions, scale, userNum, btType, userName, getConfigScaleListener());
    }

    @ReactMethod
    public void reset(ReadableMap deviceMap, Promise promise) {
        SmartHomeDevice scale = ReactConvert.toObject(deviceMap, SmartHomeDevice.class);
        protocol(promise).reset(scale, getConfigScaleListener());
    }

    @ReactMethod
    public void updateUserWeight(ReadableMap deviceMap, int userNum, int weight, String deviceId, boolean AdultOrChild, Promise promise) {
        SmartHomeDevice scale = ReactConvert.toObject(deviceMap, SmartHomeDevice.class);
        protocol(promise).updateUserWeight(scale, userNum, weight, deviceId, AdultOrChild, getConfigScaleListener());
    }

    /**
     * Builds a new listener on each call, so each protocol operation gets its own callbacks. All
     * four callbacks send on the same "ScaleConfigEvent" name and are told apart by the type tag.
     */
    private ISmartHomeScaleConfigProtocol.ConfigScaleListener getConfigScaleListener() {
        return new ISmartHomeScaleConfigProtocol.ConfigScaleListener() {
            @Override
            public void onScaleStatusChanged(int scaleAction, ISmartHomeScaleConfigProtocol.ScaleStatus status) {
                // Only the scaleAction code goes out as the value; the status object is not part
                // of the event.
                sendEvent("ScaleConfigEvent", ImmutableMap.of(
                        "type", EventType.SCALE_STATUS,
                        "value", scaleAction
                ));
            }

            @Override
            public void onScaleEventChanged(int eventType, ISmartHomeScaleConfigProtocol.ScaleEvent event) {
                // As with status changes, only the eventType code is sent, not the event object.
                sendEvent("ScaleConfigEvent", ImmutableMap.of(
                        "type", EventType.SCALE_EVENT,
                        "value", eventType
                ));
            }

            @Override
            public void onMeasurementCallback(int status, int weight) {
                // Here value is a nested map, for example status 1 and weight 650 become {type: 1,
                // value: 650} under SCALE_DATA.
                sendEvent("ScaleConfigEvent", ImmutableMap.of(
                        "type", EventType.SCALE_DATA,
                        "value", ImmutableMap.of(
                                "type", status,
                                "value", weight
                        )
                ));
            }

            @Override
            public void onSpecialEventWithResultCallback(int type, String value) {
                // Shares the SCALE_DATA tag with measurements, so JS can tell the two apart only
                // because the inner value is a String rather than a number. ImmutableMap.of also
                // rejects a null value.
                sendEvent("ScaleConfigEvent", ImmutableMap.of(
                        "type", EventType.SCALE_DATA,
                        "value", ImmutableMap.of(
                                "type", type,
                                "value", value
                        )
                ));
            }
        };
    }
}
