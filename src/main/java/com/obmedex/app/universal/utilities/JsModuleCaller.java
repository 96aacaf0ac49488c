/*
 * Calls two methods on the JavaScript module registered as JavaScriptVisibleToJava through the
 * React Native bridge, each with a single fixed string argument. The CatalystInstance is captured
 * once in the constructor and reused for both calls.
 */
package com.obmedex.app.universal.utilities;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.WritableNativeArray;
import com.obmedex.app.universal.MainApplication;

public class JsModuleCaller {
    private static final String METHOD_DISCONNECT_ZEBUDS = "disconnectZeBuds";
    private static final String METHOD_LAUNCH_DEVICE_SEARCH = "launchDeviceSearch";
    private static final String JAVA_SCRIPT_VISIBLE_TO_JAVA = "JavaScriptVisibleToJava";
    private CatalystInstance catalystInstance;

    /**
     * Dereferences the current React context directly, so the object must be built once that
     * context exists.
     */
    public JsModuleCaller(MainApplication mainApplication) {
        this.catalystInstance = mainApplication.getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext()
                .getCatalystInstance();
    }

    public void callDisconnectHeadphoneOnJs() {
        WritableNativeArray args = new WritableNativeArray();
        args.pushString("sample message to show");
        // Module and method are looked up by these names on the JavaScript side, so renaming
        // either there breaks this call.
        catalystInstance.callFunction(JAVA_SCRIPT_VISIBLE_TO_JAVA, METHOD_DISCONNECT_ZEBUDS, args);
    }

    public void callLaunchDevicePairingOnJs() {
        WritableNativeArray args = new WritableNativeArray();
        args.pushString("sample message to show");
        catalystInstance.callFunction(JAVA_SCRIPT_VISIBLE_TO_JAVA, METHOD_LAUNCH_DEVICE_SEARCH, args);
    }

}
