/*
 * React Native module that forwards JavaScript calls to the manager obtained from SmartHomeFactory
 * and reports scanner, connection and Bluetooth changes back as device events. JavaScript must
 * call init first: until then smartHomeManager is the factory's empty manager and no scanner or
 * connection listeners are registered. initialize creates the Bluetooth helper that
 * isBluetoothOpen and onCatalystInstanceDestroy use. Every event name is the Event constant's
 * name(), and the payload is converted to React types where needed.
 */
package com.obmedex.app.smarthome.bridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.common.collect.ImmutableMap;
import com.obmedex.app.smarthome.BluetoothStateUtil;
import com.obmedex.app.smarthome.IConnector;
import com.obmedex.app.smarthome.IScanner;
import com.obmedex.app.smarthome.ISmartHomeManager;
import com.obmedex.app.smarthome.SmartHomeDevice;
import com.obmedex.app.smarthome.protocols.ISmartHomeProtocol;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;

import java.util.ArrayList;
import java.util.List;

@ReactModule(name = SmartHomeModule.NAME)
public class SmartHomeModule extends ReactContextBaseJavaModule {
  static final String NAME = "SmartHomeModule";

  private BluetoothStateUtil stateUtil;
  /**
   * Assigned only in init below, so a SmartHomeFactory.init made from native code elsewhere is not
   * seen here until JavaScript calls init again.
   */
  private ISmartHomeManager smartHomeManager = SmartHomeFactory.empty();
  private final IScanner.OnStateChangeListener scannerListener = new IScanner.OnStateChangeListener() {
    @Override
    public void onDeviceListChanged(IScanner scanner, List<SmartHomeDevice> deviceList) {
      // The whole current list is converted and sent on each change, not just the added or removed
      // device.
      sendEvent(Event.ScanDeviceEvent, ReactConvert.toReact(deviceList));
    }

    @Override
    public void onScanStateChanged(IScanner scanner, boolean isScanning) {
      sendEvent(Event.ScanStateEvent, ReactConvert.toReact(ImmutableMap.of("isScanning", isScanning)));
    }
  };

  /**
   * Sends the state enum's name as a plain string, the same form getState resolves with.
   */
  private final IConnector.OnStateChangeListener stateChangeListener = (connector, newState) -> {
    sendEvent(Event.ConnectStateEvent, newState.name());
  };

  public SmartHomeModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public void initialize() {
    stateUtil = new BluetoothStateUtil(getReactApplicationContext());
    // The payload is the raw boolean, not a map like the scan-state event.
    stateUtil.setBluetoothStateListener((on) -> sendEvent(Event.BluetoothStateEvent, on));
  }

  @Override
  public void onCatalystInstanceDestroy() {
    // Clearing the listener stops Bluetooth events from being emitted into a torn-down React
    // context.
    stateUtil.setBluetoothStateListener(null);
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
  public void init(String type, Promise promise) {
    // type must match a SmartHomeDeviceType constant name exactly, e.g. "MyScale"; valueOf throws
    // IllegalArgumentException for anything else, such as "myscale".
    smartHomeManager = SmartHomeFactory.init(getReactApplicationContext(), SmartHomeDeviceType.valueOf(type));
    // Listeners are registered on the manager just returned; any manager held before keeps
    // whatever listeners it had.
    smartHomeManager.getScanner().registerListener(scannerListener);
    smartHomeManager.getConnection().registerListener(stateChangeListener);
    // Resolves true only when a non-empty manager is held: "MyBottle" resolves false if the empty
    // manager was current, but resolves true if an earlier MyScale manager was kept.
    promise.resolve(smartHomeManager != SmartHomeFactory.empty());
  }

  @ReactMethod
  public void initProtocol(String name, Promise promise) {
    promise.resolve(smartHomeManager.initProtocol(name));
  }

  @ReactMethod
  public void scan(boolean start) {
    smartHomeManager.getScanner().scan(start);
  }

  @ReactMethod
  public void setScanTimeout(int timeout) {
    smartHomeManager.getScanner().setScanTimeout(timeout);
  }

  @ReactMethod
  public void isScanning(Promise promise) {
    promise.resolve(smartHomeManager.getScanner().isScanning());
  }

  @ReactMethod
  public void devices(Promise promise) {
    promise.resolve(ReactConvert.toReact(smartHomeManager.getScanner().getList()));
  }

  @ReactMethod
  public void connect(ReadableMap data) {
    // ReactConvert builds the SmartHomeDevice from the JavaScript map, so the map needs the fields
    // that devices and scan events deliver.
    SmartHomeDevice device = ReactConvert.toObject(data, SmartHomeDevice.class);
    smartHomeManager.getConnection().connect(device);
  }

  @ReactMethod
  public void enableBleNotify(Promise promise) {
    promise.resolve(smartHomeManager.enableBleNotify());
  }

  @ReactMethod
  public void disconnect(boolean force) {
    smartHomeManager.getConnection().disconnect(force);
  }

  @ReactMethod
  public void reconnect() {
    smartHomeManager.getConnection().reconnect();
  }

  @ReactMethod
  public void isAutoConnect(Promise promise) {
    promise.resolve(smartHomeManager.getConnection().isAutoConnect());
  }

  @ReactMethod
  public void getCurrentDevice(Promise promise) {
    promise.resolve(ReactConvert.toReact(smartHomeManager.getConnection().getCurrentDevice()));
  }

  @ReactMethod
  public void getState(Promise promise) {
    promise.resolve(smartHomeManager.getConnection().getState().name());
  }

  @ReactMethod
  public void isSupportedProtocol(String className, Promise promise) {
    boolean supported = false;
    try {
      // Only simple class names in the protocols package resolve, e.g. "Foo" becomes
      // com.obmedex.app.smarthome.protocols.Foo; an unknown name resolves false instead of
      // rejecting.
      Class<? extends ISmartHomeProtocol> clazz = (Class<? extends ISmartHomeProtocol>) Class.forName("com.obmedex.app.smarthome.protocols." + className);
      supported = smartHomeManager.isProtocolSupport(clazz);
    } catch (ClassNotFoundException ignore) {
    }
    promise.resolve(supported);
  }

  @ReactMethod
  public void listSupportProtocol(Promise promise) {
    List<String> list = new ArrayList<>();
    for (Class<? extends ISmartHomeProtocol> clazz : smartHomeManager.listSupportProtocol()) {
      // Simple names are used, so each entry can be passed straight back to isSupportedProtocol.
      list.add(clazz.getSimpleName());
    }
    promise.resolve(Arguments.fromList(list));
  }

  /**
   * Not exposed to JavaScript; native code calls it to reach a protocol on the manager this module
   * currently holds.
   */
  public <T extends ISmartHomeProtocol> T getProtocol(Class<T> clazz) {
    return smartHomeManager.getProtocol(clazz);
  }

  private void sendEvent(Event event, Object data) {
    getReactApplicationContext()
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(event.name(), data);
  }
}
