/*
 * React Native bridge that gives JS the bottle's Bluetooth manager: Bluetooth state, scanning,
 * connecting and disconnecting, plus the connection state and the bottle in use. Scan results,
 * connection states, drink records, lid states and alarms are not returned by calls; three
 * listeners push them to JS as device events through sendEvent. initialize replaces the
 * placeholder manager with a real one and registers those listeners. onHostResume registers them
 * again, and onCatalystInstanceDestroy removes them. The `scanning` flag is changed by scan,
 * connect and the scanner listener. A main-thread handler ends a scan after scanTimeout seconds.
 * getProtocol is how the protocol modules reach the manager's protocol objects.
 */
package com.obmedex.app.smarthome.bridge.mybottle;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.solrorex.bowsdk.entity.mybottle.MyBottleAlarmModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleLidStateModel;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.obmedex.app.smarthome.BluetoothStateUtil;
import com.obmedex.app.smarthome.bowsdk.BaseBowBleManager;
import com.obmedex.app.smarthome.bowsdk.bean.BOWBLEDevice;
import com.obmedex.app.smarthome.bowsdk.factory.BowBleFactory;
import com.obmedex.app.smarthome.bowsdk.ifs.IBowBleManager;
import com.obmedex.app.smarthome.bowsdk.ifs.IConnection;
import com.obmedex.app.smarthome.bowsdk.ifs.IMyBottleRealDrinkEvent;
import com.obmedex.app.smarthome.bowsdk.ifs.IScanner;
import com.obmedex.app.smarthome.bowsdk.ifs.iProtocol.IMyBottleProtocol;
import com.obmedex.app.smarthome.bridge.Event;
import com.obmedex.app.smarthome.protocols.ISmartHomeProtocol;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * The JS side finds this module under NAME, and MyBottleBaseProtocolModule looks it up by class to
 * reach the protocols.
 */
@ReactModule(name = BOWBLEModule.NAME)
public class BOWBLEModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    static final String NAME = "BOWBLEModule";

    /**
     * Until initialize runs, calls go to the object BowBleFactory.empty returns rather than to a
     * null field.
     */
    private IBowBleManager bowBleManager = BowBleFactory.empty();
    private ReactApplicationContext mContext;
    /**
     * Set only in initialize, so isBluetoothOpen needs initialize to have run first.
     */
    private BluetoothStateUtil stateUtil;
    /**
     * The bottle's scanner keeps no scan state or timeout: this module keeps them for its scan calls.
     */
    private boolean scanning;
    /**
     * In seconds; zero or a negative value means scan(true) posts no automatic stop.
     */
    private int scanTimeout;
    /**
     * Bound to the main looper, so the timeout stop runs on the main thread whatever thread called
     * scan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable, so removeCallbacks in scan can find and cancel a stop that is
     * still pending.
     */
    private final Runnable scanTimedOut = () -> scan(false);

    public BOWBLEModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        // Registered here so that onHostResume is delivered to this module.
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public void initialize() {
        Log.e("MyBottleModule", "initialize");
        // Each manager call below goes to this instance from now on, including the listener
        // registrations that follow.
        bowBleManager = BowBleFactory.init(mContext);
        stateUtil = new BluetoothStateUtil(mContext);
        bowBleManager.getScanner().registerListener(scannerListener);
        bowBleManager.getConnection().registerListener(stateChangeListener);
        bowBleManager.getDrinkWaterEvent().registerDrinkEvent(mybottleDrinkListener);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // The drink listener is removed without naming it, unlike the scanner and connection
        // listeners.
        bowBleManager.getScanner().unRegisterListener(scannerListener);
        bowBleManager.getConnection().unRegisterListener(stateChangeListener);
        bowBleManager.getDrinkWaterEvent().unRegisterDrinkEvent();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void init(String name, Promise promise) {
        Log.e(NAME, "Create module with name: " + name);
        // Sets no state and ignores the name except for logging; it only confirms that the bridge
        // is reachable.
        promise.resolve(true);
    }



    @ReactMethod
    public void isBluetoothOpen(Promise promise){
       promise.resolve(stateUtil.isBluetoothOpen());
     }

    @ReactMethod
    public void isScanning(Promise promise){
        // Returns whichever of scan, connect or onScanStateChanged wrote the flag last.
        promise.resolve(scanning);
    }

    @ReactMethod
    public void scan(boolean enable) {
        Log.e("MyBottleModule", "Scanning");
        // Results are not returned here. They arrive through scannerListener as
        // MyBottleScanDeviceEvent. A scan timeout in seconds stops the scan when it runs out.
        scanning = enable;
        // Clears any pending stop first, so a repeated scan(true) restarts the timer instead of
        // stacking stops, and scan(false) cancels it. With a timeout of 10, scan(true) at 0 s and
        // again at 5 s stops the scan at 15 s.
        handler.removeCallbacks(scanTimedOut);
        // The 1000L makes the multiplication long, so a large timeout cannot overflow int
        // milliseconds.
        if (enable && scanTimeout > 0) handler.postDelayed(scanTimedOut, scanTimeout * 1000L);
        bowBleManager.getScanner().scan(enable);
    }

    @ReactMethod
    public void listSupportProtocol(Promise promise){
        List<String> list = new ArrayList<>();
        // Requires the manager to be a BaseBowBleManager; any other implementation fails this
        // cast.
        for (Class protocol : ((BaseBowBleManager) bowBleManager).listSupportProtocol()) {
            // Simple names, the form isSupportedProtocol takes.
            list.add(protocol.getSimpleName());
        }
        promise.resolve(ReactConvert.toReact(list));
    }

    @ReactMethod
    public void isSupportedProtocol(String deviceName, Promise promise){
        boolean supported = false;
        try {
            // A simple name in the bottle's protocol package; an unknown name resolves false.
            Class<? extends ISmartHomeProtocol> protocol = (Class<? extends ISmartHomeProtocol>) Class.forName(IMyBottleProtocol.class.getPackage().getName() + "." + deviceName);
            // The same cast to BaseBowBleManager applies here as in listSupportProtocol.
            supported = ((BaseBowBleManager) bowBleManager).isProtocolSupport(protocol);
        } catch (ClassNotFoundException ignored) {
        }
        promise.resolve(supported);
    }

    @ReactMethod
    public void setScanTimeout(int timeout){
        // Only the next scan(true) reads this value; a stop that is already posted keeps its
        // earlier delay.
        scanTimeout = timeout;
    }

    @ReactMethod
    public void devices(Promise promise) {
        promise.resolve(ReactConvert.toReact(new ArrayList<>()));
    }

    @ReactMethod
    public void connect(ReadableMap device) {
        // Progress is not returned here. It is reported through stateChangeListener as
        // MyBottleConnectStateEvent. Connecting stops the scan.
        scanning = false;
        // The JS map is turned into a BOWBLEDevice through ReactConvert before it reaches the
        // connection.
        bowBleManager.getConnection().connect(
                ReactConvert.toObject(device, BOWBLEDevice.class)
        );
    }

    //外部调用断开连接方法

    @ReactMethod
    public void disconnect(boolean isCancle) {
        Log.e("JS操作","断开连接");
        // isCancle goes to the connection unchanged.
        bowBleManager.getConnection().disconnect(isCancle);
    }

    //外部调用连接方法
    @ReactMethod
    public void reconnect() {
        Log.e("JS操作","重新连接");
        bowBleManager.getConnection().reconnect();
    }

    //获取连接状态
    @ReactMethod
    public void getState(Promise promise){
        // getCurrentDevice compares this value with State names, so JS receives the state in that
        // same form.
        promise.resolve(bowBleManager.getConnection().getState());
    }

    @ReactMethod
    public void getCurrentDevice(Promise promise){
        // The bottle in use is the one whose address the connection saved when it found its
        // characteristics; none while the connection is in any other state, nor once disconnect
        // has removed that address.
        BOWBLEDevice device = null;
        // An empty stored value counts as "no bottle" in the check below.
        String mac = SPUtils.getInstance().getString("bowBleMacAddress");
        if (IConnection.State.FINDCHARACTER.name().equals(bowBleManager.getConnection().getState())
                && !mac.isEmpty()) {
            device = new BOWBLEDevice();
            device.setMac(mac);
            // The name comes from the system Bluetooth adapter for the saved MAC, not from the
            // bottle, so it may be null if the system has no name cached.
            device.setName(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getMac()).getName());
        }
        // With no bottle in use, the null device is converted and resolved.
        promise.resolve(ReactConvert.toReact(device));
    }

    @ReactMethod
    public void resetBleQueue() {
        // Passes straight through to the connection's cleanQueen; nothing in this module keeps a
        // queue.
        bowBleManager.getConnection().cleanQueen();
        Log.e(NAME, "resetBleQueue executed");
    }

    /**
     * Each change sends the full device list as given by the scanner, not a difference from the
     * last list.
     */
    private IScanner.OnScannerListener scannerListener = new IScanner.OnScannerListener() {
        @Override
        public void onDeviceListChanged(List<BOWBLEDevice> devices) {
            Log.e("搜索结果", ReactConvert.toReact(devices).toString());
            sendEvent(Event.MyBottleScanDeviceEvent, ReactConvert.toReact(devices));

        }

        @Override
        public void onScanStateChanged(boolean isScanning, IConnection.State state) {
            // The scanner's own report overrides the module flag, so a stop that starts in the
            // scanner still shows in isScanning.
            scanning = isScanning;
            sendEvent(Event.MyBottleScanStateEvent, ReactConvert.toReact(isScanning));
        }
    };

    /**
     * Every state is sent by name. FINDCHARACTER also produces MyBottleFindCharacteristicEvent,
     * right after its MyBottleConnectStateEvent.
     */
    private IConnection.OnBleStateChangeListener stateChangeListener = state -> {
        Log.e("js回调连接状态", state.name());
        sendEvent(Event.MyBottleConnectStateEvent, state.name());

        if(state.name().equals(IConnection.State.FINDCHARACTER.name())){
            sendEvent(Event.MyBottleFindCharacteristicEvent, state.name());
        }
    };



    /**
     * Forwards drink records, lid states and alarm lists unfiltered, each under its own Event.
     */
    private IMyBottleRealDrinkEvent.onDrinkListener mybottleDrinkListener = new IMyBottleRealDrinkEvent.onDrinkListener() {
        @Override
        public void listenDrinkRecoder(MyBottleDrinkRecorderModel drinkModel) {
            sendEvent(Event.MyBottleDrinkRecoderEvent,ReactConvert.toReact(drinkModel));
        }

        @Override
        public void listenLidState(MyBottleLidStateModel myBottleLidStateModel) {
            Log.e("MyBottleLidStateModel", myBottleLidStateModel.getRotarySwitch()+"");

            sendEvent(Event.MyBottleLidStateEvent,ReactConvert.toReact(myBottleLidStateModel));
        }

        @Override
        public void listenAlarm(ArrayList<MyBottleAlarmModel> myBottleAlarmModels) {
            Log.e("listenAlarmModel", myBottleAlarmModels.size()+"");

            sendEvent(Event.MyBottleAlarmEvent,ReactConvert.toReact(myBottleAlarmModels));
        }
    };


    /**
     * The event name JS listens for is the enum constant's name, as emitted by
     * RCTDeviceEventEmitter.
     */
    private void sendEvent(Event event, Object data) {
        getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(event.name(), data);
    }

    /**
     * 获取对应的协议
     *
     * @return 对应协议,可能为null
     */
    public <T extends ISmartHomeProtocol> T getProtocol(Class<T> protocolClass) {
        // The protocol modules call this on every bridged call, so a protocol that becomes
        // available later is picked up without caching.
        return bowBleManager.getProtocol(protocolClass);
    }

    @Override
    public void onHostResume() {
        // Registers the same three listener instances on each resume; onHostPause does not remove
        // them.
        bowBleManager.getScanner().registerListener(scannerListener);
        bowBleManager.getConnection().registerListener(stateChangeListener);
        bowBleManager.getDrinkWaterEvent().registerDrinkEvent(mybottleDrinkListener);
    }

    @Override
    public void onHostPause() { }

    @Override
    public void onHostDestroy() { }
}
