/*
 * Exposes the current wearable manager to JavaScript as a React Native module. init asks
 * WearableFactory for the manager of a named device type and moves the scan and connection
 * listeners from the old manager to the new one. Through them, scan-state, device-list and
 * connection-state changes reach JavaScript as events named after Event constants, and Bluetooth
 * on/off changes are sent from initialize on. The other methods forward to the current manager's
 * scanner, connection or protocol calls and resolve promises with the results. Until init runs,
 * every call goes to the factory's empty manager.
 */
package com.ralledex.wearable.bridge;

import android.os.Handler;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.common.collect.ImmutableMap;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.BluetoothStateUtil;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;
import com.ralledex.wearable.IWearableManager;
import com.ralledex.wearable.universal.IWearableProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里汇总手表连接相关的API
 */
@ReactModule(name = WearableModule.NAME)
public class WearableModule extends ReactContextBaseJavaModule {
    static final String NAME = "WearableModule";

    private static final String TAG = WearableModule.NAME;
    private Handler handler;
    /**
     * Starts as the empty manager, so the unregister calls in init and teardown have an object to
     * work on before the first init.
     */
    private IWearableManager wearableManager = WearableFactory.empty();
    private BluetoothStateUtil stateUtil;

    private IScanner.OnStateChangeListener scannerListener = new IScanner.OnStateChangeListener() {
        @Override
        public void onScanStateChanged(IScanner scanner, boolean isScanning) {
            // JavaScript receives a map with a single isScanning flag.
            sendEvent(Event.ScanStateEvent, ReactConvert.toReact(ImmutableMap.of(
                    "isScanning", isScanning
            )));
        }

        @Override
        public void onDeviceListChanged(IScanner scanner, List<Device> devices) {
            // The whole current device list is sent each time it changes, not just the device that
            // changed.
            sendEvent(Event.ScanDeviceEvent, ReactConvert.toReact(devices));
        }
    };

    private IConnection.OnStateChangeListener stateChangeListener = (conn, state) -> {
        // The state goes out as its enum constant name, the same form getState resolves with.
        sendEvent(Event.ConnectStateEvent, state.name());
    };

    public WearableModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        stateUtil = new BluetoothStateUtil(getReactApplicationContext());
        // The listener is set here and cleared in onCatalystInstanceDestroy; isBluetoothOpen
        // relies on stateUtil created in this method.
        stateUtil.setBluetoothStateListener(open -> sendEvent(Event.BluetoothStateEvent, open));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Only the listeners are detached here; the current manager itself is not released.
        stateUtil.setBluetoothStateListener(null);
        wearableManager.getScanner().unRegisterListener(scannerListener);
        wearableManager.getConnection().unRegisterListener(stateChangeListener);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void isBluetoothOpen(Promise promise) {
        promise.resolve(stateUtil.isBluetoothOpen());
    }

    @ReactMethod
    public void init(String deviceType, Promise promise) {
        // The string must match a DeviceType constant exactly, for example "ZeTime"; any other
        // name makes valueOf throw IllegalArgumentException before anything changes.
        DeviceType type = DeviceType.valueOf(deviceType);
        // Removing the listeners first means that when the factory returns the same singleton
        // again, they are registered on it only once.
        wearableManager.getScanner().unRegisterListener(scannerListener);
        wearableManager.getConnection().unRegisterListener(stateChangeListener);
        wearableManager = WearableFactory.init(getReactApplicationContext(), type);
        wearableManager.getScanner().registerListener(scannerListener);
        wearableManager.getConnection().registerListener(stateChangeListener);
        // The Handler binds to the looper of the thread that calls init.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resolves true after one second unless the type produced the empty manager; the
                // field is read when the delay ends, so another init within that second decides
                // the result.
                promise.resolve(wearableManager != WearableFactory.empty());
            }
        }, 1000);
    }

    @ReactMethod
    public void initProtocol(String deviceType, Promise promise) {
        promise.resolve(wearableManager.initProtocol(deviceType));
    }

    @ReactMethod
    public void scan(boolean start) {
        wearableManager.getScanner().scan(start);
    }

    @ReactMethod
    public void setScanTimeout(int second) {
        wearableManager.getScanner().setScanTimeout(second);
    }

    @ReactMethod
    public void isScanning(Promise promise) {
        promise.resolve(wearableManager.getScanner().isScanning());
    }

    @ReactMethod
    public void devices(Promise promise) {
        promise.resolve(ReactConvert.toReact(wearableManager.getScanner().getList()));
    }

    @ReactMethod
    public void connect(ReadableMap device) {
        // The JavaScript map is converted to a Device before it is handed to the current
        // connection.
        Device dev = ReactConvert.toObject(device, Device.class);
        wearableManager.getConnection().connect(dev);
    }

    @ReactMethod
    public void enableBleNotify(Promise promise) {
        promise.resolve(wearableManager.enableBleNotify());
    }

    @ReactMethod
    public void disconnect(boolean force) {
        wearableManager.getConnection().disconnect(force);
    }

    @ReactMethod
    public void reconnect() {
        wearableManager.getConnection().reconnect();
    }

    @ReactMethod
    public void isAutoConnect(Promise promise) {
        promise.resolve(wearableManager.getConnection().isAutoConnect());
    }

    @ReactMethod
    public void getCurrentDevice(Promise promise) {
        promise.resolve(ReactConvert.toReact(wearableManager.getConnection().getCurrentDevice()));
    }

    @ReactMethod
    public void getState(Promise promise) {
        // The empty manager, in place before init, has no state: nothing is connected then.
        IConnection.State state = wearableManager.getConnection().getState();
        promise.resolve(state == null ? IConnection.State.DISCONNECTED.name() : state.name());
    }

    @ReactMethod
    public void isSupportedProtocol(String protocolName, Promise promise) {
        boolean supported = false;
        try {
            // The protocol is looked up by simple class name inside
            // com.ralledex.wearable.universal. An unknown name resolves the promise with false
            // rather than rejecting it.
            Class<? extends IWearableProtocol> protocol = (Class<? extends IWearableProtocol>) Class.forName("com.ralledex.wearable.universal." + protocolName);
            supported = wearableManager.isProtocolSupport(protocol);
        } catch (ClassNotFoundException ignored) {
        }
        promise.resolve(supported);
    }

    @ReactMethod
    public void listSupportProtocol(Promise promise) {
        List<String> list = new ArrayList<>();
        for (Class<? extends IWearableProtocol> protocol : wearableManager.listSupportProtocol()) {
            // Simple names are returned, the form isSupportedProtocol takes when the class lives
            // in com.ralledex.wearable.universal.
            list.add(protocol.getSimpleName());
        }
        promise.resolve(Arguments.fromList(list));
    }
    //跳转到原生OTA页面
    @ReactMethod
    public void navigateToNativeOtaPage(String routerPage) {
        // Forwarded unchanged to the current manager; with the empty manager in place, what
        // happens depends on that manager.
        wearableManager.navigateToNativeOtaPage(routerPage);
    }
    /**
     * 返回当前设备对应的协议实现
     */
    public <T extends IWearableProtocol> T getProtocol(Class<T> protocol) {
        // Not a ReactMethod: only Java code can call this, and it uses whichever manager the last
        // init installed.
        return wearableManager.getProtocol(protocol);
    }

    /**
     * Emits on RCTDeviceEventEmitter, where JavaScript listens under event.name(), for example
     * "ConnectStateEvent".
     */
    private void sendEvent(Event event, Object object) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event.name(), object);
    }
}
