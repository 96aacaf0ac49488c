/*
 * Wraps the bottle SDK (MybottleSdk) to scan for, connect and reconnect a smart bottle over BLE,
 * and passes on its real-time drink, lid and alarm events. One shared instance acts as the
 * scanner, the connection and the drink-event source. The SDK's scan and connect callbacks fill a
 * de-duplicated device list, keep a state string up to date and notify listeners. The MAC of the
 * last device whose characteristics were found is saved in SPUtils under bowBleMacAddress, and
 * registering a connection listener or calling reconnect scans for that MAC. When the link drops,
 * code 133 rescans after 2 seconds up to three times, and other codes rescan at once unless the
 * device was removed or the user disconnected.
 */
package com.obmedex.app.smarthome.bowsdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.solrorex.bowsdk.MybottleSdk;
import com.solrorex.bowsdk.common_listner.BleConnectCallback;
import com.solrorex.bowsdk.common_listner.BleScanResultCallback;
import com.solrorex.bowsdk.constant.Constants;
import com.solrorex.bowsdk.entity.ScanDeviceEntity;
import com.solrorex.bowsdk.entity.mybottle.MyBottleAlarmModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleLidStateModel;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleRealTimeListener;
import com.obmedex.app.smarthome.bowsdk.bean.BOWBLEDevice;
import com.obmedex.app.smarthome.bowsdk.ifs.IBowBleManager;
import com.obmedex.app.smarthome.bowsdk.ifs.IConnection;
import com.obmedex.app.smarthome.bowsdk.ifs.IMyBottleRealDrinkEvent;
import com.obmedex.app.smarthome.bowsdk.ifs.IScanner;
import com.obmedex.app.smarthome.bowsdk.ifs.iProtocol.IMyBottleProtocol;
import com.obmedex.app.smarthome.bowsdk.protocol.MybottleSimpleProtocol;

import java.util.ArrayList;
import java.util.List;

public class BowBleManager extends BaseBowBleManager implements IScanner, IConnection, IMyBottleRealDrinkEvent {

    /**
     * Created by init; getScanner, getConnection and getDrinkWaterEvent all return this field, so
     * they give null before init has run.
     */
    private static BowBleManager sInstance = null;
    private Context mContext;
    private IScanner.OnScannerListener onScannerListener;
    private IConnection.OnBleStateChangeListener onBleStateChangeListener = null;
    /**
     * Name of the last State passed to setBleStates, such as "CONNECTED"; null until the first
     * change.
     */
    private String bleStatus;
    // Set by disconnect() and cleared by connect() or a new connection: a link lost in between
    // is not rescanned.
    private boolean isUserDisconnected = false;

    /**
     * The SDK is initialised and both callbacks are installed before the protocol is registered,
     * so SDK events go through this manager from the start.
     */
    private BowBleManager(Context mContext){

        this.mContext = mContext;
        MybottleSdk.getInstance().initBow(mContext);
        MybottleSdk.getInstance().initScanCallback(scanResultCallback);
        MybottleSdk.getInstance().initConnectCallback(bleConnectCallback);
        this.registerProtocol(IMyBottleProtocol.class,new MybottleSimpleProtocol());

    }
    /**
     * The first call builds the instance with its context; later calls return that instance and
     * ignore the context they pass. There is no synchronisation around the check.
     */
    public static IBowBleManager init(Context context){
        if(sInstance==null){
            sInstance = new BowBleManager(context);
        }

        return sInstance;
    }

    /* --------------------- 扫描 -------------- start--------------------------*/
    @Override
    public IScanner getScanner() {
        return sInstance;
    }

    @Override
    public IConnection getConnection() {
        return sInstance;
    }

    @Override
    public IMyBottleRealDrinkEvent getDrinkWaterEvent() {
        return sInstance;
    }

    /**
     * Devices found so far, in discovery order, replaced by a fresh list at each scan start,
     * reconnect or saved-MAC rescan.
     */
    List<BOWBLEDevice> devices; // 可用设备列表
    /**
     * MACs already seen. scanResult uses it to skip duplicates and scanReConnectResult uses it to
     * skip connecting; each disconnect callback empties it.
     */
    List<String> resultDevice; // 保存扫描结果中的 mac address


    @Override
    public void scan(boolean isScan) {

        // The scan callback is installed again on every call so results reach this manager
        // whatever callback the SDK held before.
        MybottleSdk.getInstance().initScanCallback(scanResultCallback);

        if(isScan){
            // Starting a scan drops earlier results, so the listener only sees devices found in
            // this scan.
            this.devices = new ArrayList<>();
            resultDevice = new ArrayList<>();
            MybottleSdk.getInstance().startScan();
        }else {
            MybottleSdk.getInstance().stopScan();
        }
    }

    /* --------------------- 扫描 -------------- end--------------------------*/


    @Override
    public void registerListener(IScanner.OnScannerListener listener) {
        // A scanner listener must be registered before scanning, since scanResult calls it
        // directly.
        onScannerListener = listener;
    }

    @Override
    public void unRegisterListener(IScanner.OnScannerListener listener) {
        onScannerListener = null;
    }

    @Override
    public void connect(BOWBLEDevice smartHomeDevice) {
        // Resets the code-133 retry count and the user-disconnect flag, and installs both
        // callbacks again before connecting by name and MAC.
        indexFailed = 0;
        isUserDisconnected = false;
        MybottleSdk.getInstance().initScanCallback(scanResultCallback);
        MybottleSdk.getInstance().initConnectCallback(bleConnectCallback);
        MybottleSdk.getInstance().connectDevice(mContext,smartHomeDevice.getName(), smartHomeDevice.getMac());
    }

    @Override
    public void disconnect(boolean isDelete) {
        Log.e("BowBleManager", "断开连接" + isDelete);
        // The saved MAC is dropped first, so later registerListener calls no longer start a
        // reconnect scan for it, nor does the disconnect callback.
        SPUtils.getInstance().remove("bowBleMacAddress");
        isUserDisconnected = true;
        MybottleSdk.getInstance().disConnectDevice(isDelete);
    }

    @Override
    public void reconnect() {
        // Both lists are emptied first, so the saved MAC is not treated as already seen when
        // scanReConnectResult checks resultDevice.
        resultDevice = new ArrayList<>();
        devices = new ArrayList<>();
        MybottleSdk.getInstance().startScanWithMac(SPUtils.getInstance().getString("bowBleMacAddress"));
    }

    @Override
    public void cleanQueen() {
        MybottleSdk.getInstance().cleanQueen();
    }

    @Override
    public void registerListener(IConnection.OnBleStateChangeListener listener) {
        /*  先去判断是否有蓝牙设备的mac
         *   SharedPreferences 保存蓝牙设备信息
         *   有的话，则扫描重连 */
        if (onBleStateChangeListener == null) {
            // While a listener is held, a new one is ignored until unRegisterListener clears it.
            onBleStateChangeListener = listener;
        }
        String macAddress = SPUtils.getInstance().getString("bowBleMacAddress");
        // A saved MAC means a device reached the characteristic stage earlier, so a targeted scan
        // starts reconnecting; with none saved, state goes straight to DISCONNECTED.
        if (macAddress.length() > 0) {
            devices = new ArrayList<>();
            resultDevice = new ArrayList<>();
            Log.e("bowBleMacAddress", SPUtils.getInstance().getString("bowBleMacAddress"));
            MybottleSdk.getInstance().startScanWithMac(SPUtils.getInstance().getString("bowBleMacAddress"));
        } else {
            Log.e("bowBleMacAddress", "is null 不重连");
            setBleStates(IConnection.State.DISCONNECTED);
            // This is called directly rather than through notifyConnectState, so the listener
            // passed to the first registration must not be null.
            onBleStateChangeListener.onConnectStateChanged(IConnection.State.DISCONNECTED);
        }
    }

    @Override
    public void unRegisterListener(IConnection.OnBleStateChangeListener listener) {
        onBleStateChangeListener = null;
    }

    @Override
    public String getState() {
        // Returns a State name string, or null before any state was set.
        return getBleStates();
    }

    private void notifyConnectState(IConnection.State state) {
        if (onBleStateChangeListener != null) {
            onBleStateChangeListener.onConnectStateChanged(state);
        }
    }

    private void setBleStates(IConnection.State state) {
        this.bleStatus = state.name();
    }

    private String getBleStates() {
        return bleStatus;
    }

    private void connectDeviceMethod(String name, String mac) {
        MybottleSdk.getInstance().connectDevice(mContext,name, mac);
        LogUtils.d("开始连接" + mac);
    }

    /**
     * Counts consecutive code-133 retries. connect, success and the fourth 133 in a row all reset
     * it to 0.
     */
    private int indexFailed = 0;

    private BleScanResultCallback scanResultCallback = new BleScanResultCallback() {
        @Override
        public void scanResult(ScanDeviceEntity scanDeviceEntity) {
            // Entries without a MAC are ignored. Each MAC is added once per scan, and the listener
            // gets the whole growing list every time.
            if (scanDeviceEntity != null && scanDeviceEntity.getDeviceAddress() != null) {
                if (resultDevice == null) {
                    resultDevice = new ArrayList<>();
                }
                // 设备存在跳过
                if (resultDevice.contains(scanDeviceEntity.getDeviceAddress())) {

                } else {
                    resultDevice.add(scanDeviceEntity.getDeviceAddress());

                    BOWBLEDevice device = new BOWBLEDevice();
                    device.setMac(scanDeviceEntity.getDeviceAddress());
                    device.setRssi(scanDeviceEntity.getRssi());
                    device.setName(scanDeviceEntity.getDeviceName());
                    if (devices == null) {
                        devices = new ArrayList<>();
                    }
                    devices.add(device);
                    onScannerListener.onDeviceListChanged(devices);
                }
            }
        }

        @Override
        public void scanReConnectResult(ScanDeviceEntity scanDeviceEntity) {
            // CONNECTING is announced for every reconnect result, including ones whose MAC is
            // skipped below.
            notifyConnectState(IConnection.State.CONNECTING);
            setBleStates(IConnection.State.CONNECTING);
            LogUtils.e("被动断开后再次搜索进行重连...");
            if (scanDeviceEntity.getDeviceAddress() != null) {
                if (resultDevice == null) {
                    resultDevice = new ArrayList<>();
                }
                // Disconnects, reconnect and saved-MAC rescans empty resultDevice, so after a drop
                // the MAC is normally absent here; this branch does not add it.
                if (resultDevice.contains(scanDeviceEntity.getDeviceAddress())) {
                    //设备存在则跳过
                } else {
                    connectDeviceMethod(scanDeviceEntity.getDeviceName(), scanDeviceEntity.getDeviceAddress());
                }
            }
        }

        /**
         * 扫描失败
         * @param errorCode
         */
        @Override
        public void scanFailed(int errorCode) {
            // The listener always hears SEARCH_FAILED first. A permission error then also stores
            // NO_SEARCH_PERMISSION and sends a second update; other errors leave the stored state
            // unchanged.
            if (onScannerListener != null) {
                onScannerListener.onScanStateChanged(false, IConnection.State.SEARCH_FAILED);
            }
            if (errorCode == Constants.no_scan_permission) {
                setBleStates(IConnection.State.NO_SEARCH_PERMISSION);
                if (onScannerListener != null) {
                    onScannerListener.onScanStateChanged(false, IConnection.State.NO_SEARCH_PERMISSION);
                }
            }
        }
    };

    private BleConnectCallback bleConnectCallback = new BleConnectCallback() {
        @Override
        public void success() {
            indexFailed = 0;
            notifyConnectState(IConnection.State.CONNECTED);
            setBleStates(IConnection.State.CONNECTED);
        }

        @Override
        public void failed() {
            // Only the stored state changes: no listener is notified and no retry starts.
            setBleStates(IConnection.State.DISCONNECTED);
        }

        @Override
        public void disconnected(String s, boolean isRemove, int code) {

            LogUtils.e("断开连接回调地址:" + s, "是否取消绑定:" + isRemove, "断开code:"+code,"indexField" + indexFailed);
            // Emptying the seen MACs lets the rescan results for this device through.
            resultDevice = new ArrayList<>();
            // DISCONNECTED is reported for every code; the permission case below only overwrites
            // the stored state, and its return skips any rescan.
            notifyConnectState(IConnection.State.DISCONNECTED);
            setBleStates(IConnection.State.DISCONNECTED);

            if (code == Constants.no_connect_permission) {
                setBleStates(IConnection.State.NO_CONNECT_PERMISSION);
                return;
            }

            // error 133 重连
            if (code == 133) {
                // With indexFailed at 0, 1 and 2, a rescan is posted 2 s later and the count
                // rises. At 3, this fourth 133 gets no rescan and the count returns to 0, so the
                // next 133 starts a new cycle.
                if (indexFailed < 3) {
                    // new Handler() binds to the calling thread's Looper, so this callback must
                    // run on a thread that has one.
                    new Handler().postDelayed(() -> MybottleSdk.getInstance().startScanWithMac(s),2000);
                    indexFailed++;
                } else {
                    indexFailed = 0;
                }
            } else {
                // Other codes rescan at once, unless the device was removed or the user
                // disconnected, in which case its saved MAC is forgotten.
                if (!isRemove && !isUserDisconnected){
                    // s is the MAC from the callback, so the rescan targets the device that just
                    // dropped.
                    MybottleSdk.getInstance().startScanWithMac(s);
                }else {
                    SPUtils.getInstance().remove("bowBleMacAddress");
                }
            }
        }

        @Override
        public void findCharacter(String mac) {
            notifyConnectState(IConnection.State.FINDCHARACTER);
            setBleStates(IConnection.State.FINDCHARACTER);
            // Saving the MAC once characteristics are found is what later registerListener and
            // reconnect calls scan for. Clearing the flag and installing the real-time listener at
            // this point starts drink events and re-enables automatic rescans.
            SPUtils.getInstance().put("bowBleMacAddress", mac);
            isUserDisconnected = false;
            MybottleSdk.getInstance().initCommonProtocolListener(myBottleRealTimeListener); // 协议监听
            LogUtils.e("连接成功, 可通訊");
        }

        @Override
        public void connecting() {
            setBleStates(IConnection.State.CONNECTING);
            notifyConnectState(IConnection.State.CONNECTING);
        }

        @Override
        public void connectDone() {
            // A connect request for a device that is already connected only logs; state and
            // listeners are left alone.
            LogUtils.e("已连接, 重复连接");
        }
    };

    /**
     * Forwards real-time SDK events to the drink listener while one is registered.
     */
    private MyBottleRealTimeListener myBottleRealTimeListener = new MyBottleRealTimeListener(){

        @Override
        public void drinkRecorderListener(MyBottleDrinkRecorderModel drinkRecoderModel) {
            if (myBottleRealDrinkEvent != null) {
                myBottleRealDrinkEvent.listenDrinkRecoder(drinkRecoderModel);
            }
        }

        @Override
        public void lidStateListener(MyBottleLidStateModel lidStateModels) {
            if (myBottleRealDrinkEvent != null) {
                myBottleRealDrinkEvent.listenLidState(lidStateModels);
            }
        }

        @Override
        public void readClockListener(ArrayList<MyBottleAlarmModel> clockModels) {
            if (myBottleRealDrinkEvent != null) {
                myBottleRealDrinkEvent.listenAlarm(clockModels);
            }
        }
    };

    /* --------------------- ifs IMyBottleRealDrinkEvent--------------start----------------- */
    private IMyBottleRealDrinkEvent.onDrinkListener myBottleRealDrinkEvent;

    @Override
    public void registerDrinkEvent(IMyBottleRealDrinkEvent.onDrinkListener drinkEventListener) {
        // Replaces any earlier drink listener; only one is held at a time.
        myBottleRealDrinkEvent = drinkEventListener;
    }

    @Override
    public void unRegisterDrinkEvent() {
        myBottleRealDrinkEvent = null;
    }
}
