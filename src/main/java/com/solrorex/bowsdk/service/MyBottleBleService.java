/*
 * Runs one Bluetooth LE link to a device as a started service: it scans for devices advertising a
 * fixed service UUID, connects by address, turns on notifications, writes command or OTA bytes,
 * and reports each event as an app broadcast. Requests arrive through onStartCommand and the
 * bleListener receiver, and most are posted to a main-looper handler. Results leave through
 * mScanCallback and mGattCallback as intents that the registered BleReceiver picks up. The connect
 * status kept in the BleUtil singleton, mBluetoothGatt, reConnectBleAdr and the static
 * isDeviceBind flag are shared across these paths and decide whether a request connects, is
 * ignored or tears the link down. A 30-second timeout retries a stalled connection five times
 * before closeBluetooth gives up, and notification descriptors are written one at a time through a
 * single pending slot.
 */
package com.solrorex.bowsdk.service;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.solrorex.bowsdk.MybottleSdk;
import com.solrorex.bowsdk.constant.Constants;
import com.solrorex.bowsdk.receiver.BleReceiver;
import com.solrorex.bowsdk.util.BleUtil;
import com.solrorex.bowsdk.util.DataUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Binding is not supported because onBind returns null, so the service is only driven by start
 * intents and broadcasts.
 */
public class MyBottleBleService extends Service {

    /**
     * Holds the address used for reconnects and for telling reconnect scan hits apart from other
     * hits. The initial "-1" matches no device address and, being 2 characters long, fails both
     * the adapter-on check (length > 6) and connectDevice's 17-character check.
     */
    private String reConnectBleAdr = "-1";
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothLeScanner mBluetoothScanner;
    /**
     * When true, the device counts as unbound. closeBluetooth then broadcasts stop_service, and
     * reconnectRunnable stops rescanning. It is static, so it is shared by every instance of the
     * service, and onCreate resets it.
     */
    private static boolean isDeviceBind = false;
    /**
     * Created on the main looper, so delayed connects, the connect timeout and reconnect scans all
     * run on the main thread. It is nulled in onDestroy.
     */
    private Handler handler;
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic writeCharacter;
    private BluetoothGattCharacteristic notifyCharacter;

    private BluetoothGattService otaGattService;//ota服务
    private BluetoothGattCharacteristic otaNotifyCharacter;
    private BluetoothGattCharacteristic otaWriteCharacter;
    /**
     * Taken from each write_ble intent. If it is still true when closeBluetooth runs, the OTA
     * callback receives failure code 2.
     */
    private boolean isOta;//是否是OTA 状态
    /**
     * descriptorWriting is true while a descriptor write accepted by the stack awaits
     * onDescriptorWrite. pendingDescriptor holds at most one descriptor to write next, and a newer
     * one replaces it.
     */
    private boolean descriptorWriting;
    private BluetoothGattDescriptor pendingDescriptor;

    private BleReceiver bleReceiver;
    private IntentFilter bleFilter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Clears the flag and status left by an earlier instance, so the first connect request
        // passes connectDevice's status guard.
        isDeviceBind = false;
        BleUtil.getInstance().setConnectStatus(Constants.ble_no_connected);
        handler = new Handler(Looper.getMainLooper());
        // These actions are the service's inputs. The adapter STATE_CHANGED action drives the
        // reconnect and teardown handling in bleListener.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solrorex.bowsdk.action.disconnect_device");
        intentFilter.addAction("com.solrorex.bowsdk.action.connect_device");
        intentFilter.addAction("com.solrorex.bowsdk.action.write_ble");
        intentFilter.addAction("com.solrorex.bowsdk.action.scan_device");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerAppReceiver(bleListener, intentFilter);


        // bleReceiver receives the results this service broadcasts. The null check keeps a second
        // registration off this instance.
        if (null == bleReceiver) {
            bleReceiver = new BleReceiver();

            bleFilter = new IntentFilter();
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_connected");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_connecting");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_connect_done");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_find_character");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_connect_fail");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_connect_disconnected");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_scan_result");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_scan_failed");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_scan_reconnect_result");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_data_result");
            bleFilter.addAction("com.solrorex.bowsdk.action.ble_ota_data_result");
            bleFilter.addAction("com.solrorex.bowsdk.action.stop_service");
            registerAppReceiver(bleReceiver, bleFilter);
        }
        Log.e("注册了两次吗", "" + bleReceiver);
    }

    /**
     * Both receivers go through here. On Android 13 and later the flag keeps other apps'
     * broadcasts out.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 only senders holding the app's own signature permission reach it.
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no address to act on, so the default result is returned
        // without scanning or connecting.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        String address = intent.getStringExtra("bleAddress");
        LogUtils.e("startCommand" + address);
        // A non-empty address is connected 500 ms later and remembered for reconnects. Any other
        // start begins a filtered scan instead.
        if (!TextUtils.isEmpty(address)) {
            handler.postDelayed(() -> connectDevice(address), 500);
            reConnectBleAdr = address;
        } else {
            scanDevice(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A true argument starts a scan and false stops it. When the adapter is off or no scanner is
     * available, it only logs, and no failure broadcast is sent.
     */
    private void scanDevice(boolean isScan) {
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                .build();
        List<ScanFilter> filters = new ArrayList<>();
        // Only advertisers of this service UUID reach mScanCallback, and low-power mode trades
        // result latency for battery.
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("D9F59CE8-E4D6-ADB8-EFDB-34F69C7D4E81")).build();
        filters.add(filter);
        if (initialize()) {
            mBluetoothScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (null != mBluetoothScanner) {
                if (isScan) {
                    // Only starting a scan checks the permission. On versions before Android 12
                    // checkPermission returns true, so the scan starts unchecked.
                    if (!checkPermission(new String[]{Manifest.permission.BLUETOOTH_SCAN})) {
                        Intent intent = new Intent("com.solrorex.bowsdk.action.ble_scan_failed");
                        intent.putExtra("failedResult", Constants.no_scan_permission);
                        sendBroadcast(intent);
                    } else {
                        mBluetoothScanner.startScan(filters, settings, mScanCallback);
                    }
                } else {
                    Log.e("BleService", "停止搜索");
                    mBluetoothScanner.stopScan(mScanCallback);
                }
            } else {
                Log.e("搜索失败", "请检查蓝牙连接");
            }
        } else {
            Log.e("蓝牙不可用", "请检查蓝牙连接");
        }
    }

    /**
     * A result is dropped when BleUtil reports the service is not running, when the connect
     * permission is missing, or when the device has no name. A hit on reConnectBleAdr becomes
     * ble_scan_reconnect_result, and any other hit becomes ble_scan_result with its RSSI. For
     * example, with reConnectBleAdr at "-1", every named device is reported as an ordinary scan
     * result.
     */
    ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (!BleUtil.getInstance().isServiceRunning(MyBottleBleService.class.getName(), getApplicationContext())) {
                LogUtils.e("该服务没有启动");
                return;
            }
            if (checkPermission(new String[]{Manifest.permission.BLUETOOTH_CONNECT})) {
                if (null == result.getDevice().getName()) {
                    return;
                }
                if (result.getDevice().getAddress().equals(reConnectBleAdr)) {
                    Intent intent_reconnect = new Intent("com.solrorex.bowsdk.action.ble_scan_reconnect_result");
                    intent_reconnect.putExtra("deviceName", result.getDevice().getName());
                    intent_reconnect.putExtra("deviceAddress", result.getDevice().getAddress());
                    sendBroadcast(intent_reconnect);
                } else {
                    Intent intent = new Intent("com.solrorex.bowsdk.action.ble_scan_result");
                    intent.putExtra("rssi", result.getRssi());
                    intent.putExtra("deviceName", result.getDevice().getName());
                    intent.putExtra("deviceAddress", result.getDevice().getAddress());
                    sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }
    };

    /**
     * Fetches the manager and adapter on first use and caches them, then reports whether the
     * adapter is enabled. Callers use the result to skip Bluetooth work while the adapter is off.
     */
    private boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            Log.e("BleService---initialize", "初始化mBluetoothManager");
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            Log.e("BleService---initialize", "初始化mBluetoothAdapter");
        }
        Log.e("BleService---initialize", "蓝牙是否可用mBluetoothAdapter.isEnabled()" + mBluetoothAdapter.isEnabled());
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * A null address closes the link with the current isDeviceBind. Any other address must be 17
     * characters long, the length of a colon-separated MAC string such as "AA:BB:CC:DD:EE:FF".
     * "-1" is only 2 characters, so it marks the device unbound and closes, which broadcasts
     * stop_service.
     */
    void connectDevice(String address) {

        if (address == null) {
            closeBluetooth(0);
            return;
        }
        //为了让解绑的不重连，根据返回地址作判断，如果是-1就不能连接了
        if (address.length() != 17) {
            isDeviceBind = true;
            closeBluetooth(0);
            return;
        }
        // Stops any running scan before connecting. Through initialize, this call also sets
        // mBluetoothAdapter before getRemoteDevice uses it.
        scanDevice(false);
        BluetoothDevice bleDevice = mBluetoothAdapter.getRemoteDevice(address);
        // Any status other than no_connected blocks a second connectGatt, so repeated requests
        // from the start intent and the broadcast open only one link. If the link is already fully
        // connected, the caller is told again through ble_connect_done.
        if (BleUtil.getInstance().getConnectStatus() != Constants.ble_no_connected) {
            if (mBluetoothGatt != null && BleUtil.getInstance().getConnectStatus() == Constants.ble_connected) {
                Intent intent = new Intent("com.solrorex.bowsdk.action.ble_connect_done");
                intent.putExtra("bleAddress", bleDevice.getAddress());
                sendBroadcast(intent);
            }
            return;
        }
        Log.e("BleService", "准备连接设备" + bleDevice.getAddress());
        // The status is set to connecting before the permission check, and the permission-denied
        // branch below leaves it unchanged.
        BleUtil.getInstance().setConnectStatus(Constants.ble_connecting);
        if (checkPermission(new String[]{Manifest.permission.BLUETOOTH_CONNECT})) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // autoConnect is false, so this is a direct attempt. TRANSPORT_LE keeps a
                // dual-mode device on the LE transport.
                mBluetoothGatt = bleDevice.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mBluetoothGatt = bleDevice.connectGatt(this, false, mGattCallback);
            }
            Intent intent = new Intent("com.solrorex.bowsdk.action.ble_connecting");
            sendBroadcast(intent);
            // This timeout is cancelled either by onServicesDiscovered succeeding or by
            // closeBluetooth. If neither happens within 30 s, connectTimeOut retries.
            handler.postDelayed(connectTimeOut, 30000);
        } else {
            Intent intent = new Intent("com.solrorex.bowsdk.action.ble_connect_disconnected");
            intent.putExtra("bleAddress", bleDevice.getAddress());
            intent.putExtra("disConnectedCode", Constants.no_connect_permission);
            sendBroadcast(intent);
        }

    }

    /**
     * Counts timeout retries. Only the exhausted branch of connectTimeOut resets it to zero.
     */
    private int reconnectNum = 0;
    /**
     * For reconnectNum 0 through 4, each firing closes the half-open GATT, sets the status to
     * no_connected so connectDevice's guard lets it through, and reconnects to reConnectBleAdr 3 s
     * later. The sixth firing resets the counter and calls closeBluetooth(0). That allows the
     * first attempt plus five retries.
     */
    private final Runnable connectTimeOut = new Runnable() {
        @Override
        public void run() {
            //有可能连接没有问题但是获取服务的时候出了问题，导致了这个事件的产生。所以在这里也得判断是否有重连的必要
            if (reconnectNum < 5) {
                LogUtils.e("连接超时断开重连" + reConnectBleAdr);
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                BleUtil.getInstance().setConnectStatus(Constants.ble_no_connected);
                handler.postDelayed(() -> connectDevice(reConnectBleAdr), 3000);
                reconnectNum++;
            } else {
                reconnectNum = 0;
                LogUtils.e("连接超时多次失败,直接断开不再重连");
                closeBluetooth(0);
            }
        }
    };

    /**
     * 通过隐藏的 refresh 方法清除 GATT 缓存
     */
    public void refreshDeviceCache() {
        // Once closeBluetooth or another teardown has nulled the GATT, there is no cache left to
        // clear.
        if (mBluetoothGatt==null){
            LogUtils.e("MyBottleBleService","mybottle ble已经关闭,停止清除缓存");
            return;
        }
        try {
            // refresh is not public API, so it is looked up by reflection. Any failure to find or
            // call it is only printed, and the caller carries on.
            final Method refresh = mBluetoothGatt.getClass().getMethod("refresh");
            refresh.setAccessible(true);
            refresh.invoke(mBluetoothGatt);
            refresh.setAccessible(false);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭蓝牙连接
     */
    private void closeBluetooth(int disconnectedCode) {
        //去除连接超时的延迟任务
        if (handler != null) {
            // Cancels a pending timeout retry, so a teardown cannot be followed by connectTimeOut
            // reopening the link.
            handler.removeCallbacks(connectTimeOut);
        }
        Log.e("BleService---closeBluetooth", "断开连接 断开状态---" + isDeviceBind);
        // The disconnect broadcast and cache refresh happen only while the adapter is on. The
        // address is attached only while a GATT exists, and refresh runs before close because it
        // needs the open GATT object.
        if (initialize()) {
            Intent intent = new Intent("com.solrorex.bowsdk.action.ble_connect_disconnected");
            intent.putExtra("disConnectedCode", disconnectedCode);
            intent.putExtra("isDeviceBind", isDeviceBind);
            if (mBluetoothGatt != null) {
                intent.putExtra("bleAddress", mBluetoothGatt.getDevice().getAddress());
            }
            sendBroadcast(intent);
            refreshDeviceCache();
        }
        LogUtils.e("是否主动关闭服务" + isDeviceBind);
        if (null != mBluetoothGatt) {
            mBluetoothGatt.close();
        }

        // Nulling the field makes later writes bail out and lets a new connectGatt take its place.
        mBluetoothGatt = null;
        // An unbound device, set by connectDevice or by the disconnect_device extra, asks
        // BleReceiver to stop the service rather than wait for a reconnect.
        if (isDeviceBind) {
            Intent intent = new Intent("com.solrorex.bowsdk.action.stop_service");
            sendBroadcast(intent);
        }
        if (isOta) {
            MybottleSdk.mOtaCallback.otaFailed(2);
        }
        // The status is reset last, after cleanup, so the next connectDevice call can start a
        // fresh attempt.
        BleUtil.getInstance().setConnectStatus(Constants.ble_no_connected);
    }


    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.e(" status:" + status, " newState:" + newState + " address: " + gatt.getDevice().getAddress());
            // When a connect succeeds, a short pause comes before discovery, which is started on
            // mBluetoothGatt, not on the gatt argument. A disconnect, or any non-success status,
            // goes to closeBluetooth, and that status is passed along unchanged as
            // disConnectedCode.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    sendBroadcast(new Intent("com.solrorex.bowsdk.action.ble_connected"));
                    try {
                        Thread.sleep(500);
                        mBluetoothGatt.discoverServices();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    closeBluetooth(status);
                }
            } else {
                closeBluetooth(status);
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery does nothing here. The still-armed connectTimeOut then retries.
            // Success cancels the timeout, marks the link connected and clears descriptor state
            // left over from an earlier link.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handler.removeCallbacks(connectTimeOut);
                BleUtil.getInstance().setConnectStatus(Constants.ble_connected);
                descriptorWriting = false;
                pendingDescriptor = null;
                Intent intent = new Intent("com.solrorex.bowsdk.action.ble_find_character");
                intent.putExtra("bleAddress", mBluetoothGatt.getDevice().getAddress());
                sendBroadcast(intent);
                List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
                for (int i = 0; i < gattServices.size(); i++) {
                    // Services are matched by substring of the lowercase UUID string.
                    // UUID.fromString reads the mixed-case "ffC2" literal case-insensitively, so
                    // the lookup still finds the characteristic.
                    if (gattServices.get(i).getUuid().toString().contains("ff00")) {
                        gattService = mBluetoothGatt.getService(gattServices.get(i).getUuid());
                        notifyCharacter = gattService.getCharacteristic(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
                        mBluetoothGatt.setCharacteristicNotification(notifyCharacter, true);
                        // Notifications reach the app only after the 2902 client configuration
                        // descriptor is written. When both services are present, the second write
                        // waits in pendingDescriptor until onDescriptorWrite.
                        BluetoothGattDescriptor descriptor = notifyCharacter.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        writeNotifyDescriptor(mBluetoothGatt, descriptor);
                    } else if (gattServices.get(i).getUuid().toString().contains("ffc0")) {
                        otaGattService = mBluetoothGatt.getService(gattServices.get(i).getUuid());
                        otaNotifyCharacter = otaGattService.getCharacteristic(UUID.fromString("f000ffC2-0451-4000-b000-000000000000"));
                        mBluetoothGatt.setCharacteristicNotification(otaNotifyCharacter, true);
                        BluetoothGattDescriptor descriptor = otaNotifyCharacter.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        writeNotifyDescriptor(mBluetoothGatt, descriptor);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The received value is only logged here. The broadcasts below take the value from the
            // changed characteristic's own service.
            Log.e("receive接收数据====:", DataUtil.bytesToHexStr(characteristic.getValue()) + "接受数据长度" + characteristic.getValue().length);
            for (int i = 0; i < gatt.getServices().size(); i++) {
            }
            // The service loop only chooses which fragment to look for. The characteristics
            // searched always come from characteristic.getService(). An ff02 value goes out as
            // ble_data_result, an ffc2 value as ble_ota_data_result, and an ffc1 match sends
            // nothing.
            for (BluetoothGattService service : gatt.getServices()) {
                if (service.getUuid().toString().contains("ff00")) {
                    for (BluetoothGattCharacteristic character : characteristic.getService().getCharacteristics()) {
                        if (character.getUuid().toString().contains("ff02")) {
                            Intent intent = new Intent("com.solrorex.bowsdk.action.ble_data_result");
                            intent.putExtra("resultData", character.getValue());
                            sendBroadcast(intent);
                        }
                    }
                } else if (service.getUuid().toString().contains("ffc0")) {
                    for (BluetoothGattCharacteristic character : characteristic.getService().getCharacteristics()) {
                        if (character.getUuid().toString().contains("ffc1")) {
                        } else if (character.getUuid().toString().contains("ffc2")) {
                            Intent intent = new Intent("com.solrorex.bowsdk.action.ble_ota_data_result");
                            intent.putExtra("resultOTAData", character.getValue());
                            sendBroadcast(intent);
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.e("send发送数据:", DataUtil.bytesToHexStr(characteristic.getValue()) + "发送数据长度" + characteristic.getValue().length);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            descriptorWriting = false;
            if (pendingDescriptor != null) {
                BluetoothGattDescriptor next = pendingDescriptor;
                pendingDescriptor = null;
                writeNotifyDescriptor(gatt, next);
            }
        }
    };


    BroadcastReceiver bleListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.solrorex.bowsdk.action.write_ble":
                    // A write needs an open GATT and the discovered ff00 service. isOta is read
                    // before the null-data check, so a write request without data still updates
                    // it.
                    byte[] writeData = intent.getByteArrayExtra("writeData");
                    if (mBluetoothGatt == null) {
                        LogUtils.e("mBluetoothGatt为空,请先连接设备");
                        return;
                    }
                    if (gattService == null) {
                        LogUtils.e("gattService is null");
                        return;
                    }
                    isOta = intent.getBooleanExtra("isOta", false);
                    if (writeData == null) {
                        Log.e("data is null", "return");
                        return;
                    }
                    if (isOta) {
                        // An OTA head packet goes to ffC1 and every other OTA packet goes to ffC2.
                        // Both writes, and the normal ff01 write below, are sent without response.
                        boolean isOtaHead = intent.getBooleanExtra("isOtaHead", false);
                        if (isOtaHead) {
                            otaWriteCharacter = otaGattService.getCharacteristic(UUID.fromString("f000ffC1-0451-4000-b000-000000000000"));
                        } else {
                            otaWriteCharacter = otaGattService.getCharacteristic(UUID.fromString("f000ffC2-0451-4000-b000-000000000000"));
                        }
                        otaWriteCharacter.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        otaWriteCharacter.setValue(writeData);
                        mBluetoothGatt.writeCharacteristic(otaWriteCharacter);
                    } else {
                        writeCharacter = gattService.getCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"));
                        writeCharacter.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        writeCharacter.setValue(writeData);
                        mBluetoothGatt.writeCharacteristic(writeCharacter);
                    }

                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    Log.e("BleService---broadCast", "蓝牙状态发生变化:" + blueState + "reConnectBleAdr" + reConnectBleAdr);
                    // Once the adapter is back on, a rescan is posted only for a remembered
                    // address longer than 6 characters, which rules out null, empty and "-1".
                    // Adapter off cancels that rescan, reports ble_state_off with the remembered
                    // address and drops the GATT. Unlike closeBluetooth, it neither cancels
                    // connectTimeOut nor sends stop_service or the OTA failure.
                    if (blueState == BluetoothAdapter.STATE_ON) {
                        if (reConnectBleAdr != null && reConnectBleAdr.length() > 6) {
                            handler.postDelayed(reconnectRunnable, 2000);
                        }
                    } else if (blueState == BluetoothAdapter.STATE_OFF) {
                        handler.removeCallbacks(reconnectRunnable);
                        Intent intent_disconnect = new Intent("com.solrorex.bowsdk.action.ble_connect_disconnected");
                        intent_disconnect.putExtra("disConnectedCode", Constants.ble_state_off);
                        intent_disconnect.putExtra("bleAddress", reConnectBleAdr);
                        sendBroadcast(intent_disconnect);
                        BleUtil.getInstance().setConnectStatus(Constants.ble_no_connected);
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.close();
                        }
                        mBluetoothGatt = null;
                    }
                    break;
                case "com.solrorex.bowsdk.action.connect_device":
                    String address = intent.getStringExtra("bleAddress");
                    Log.e("CONNECT_DEVICE", address);
                    // The address is remembered even when it is empty, but only a non-empty
                    // address is connected, 500 ms later.
                    reConnectBleAdr = address;
                    if (!TextUtils.isEmpty(address)) {
                        handler.postDelayed(() -> connectDevice(address), 500);
                    }
                    break;
                case "com.solrorex.bowsdk.action.disconnect_device":
                    Log.e("MyBottleBleService", "主动断开设备");
                    // The extra sets isDeviceBind before disconnect(). The resulting
                    // STATE_DISCONNECTED callback then runs closeBluetooth, which sends
                    // stop_service if the flag is true. With the adapter off, only the flag
                    // changes.
                    if (null != mBluetoothGatt) {
                        isDeviceBind = intent.getBooleanExtra("isDeviceBind", false);
                        if (initialize()) {
                            mBluetoothGatt.disconnect();
                        }
                    }
                    break;
                case "com.solrorex.bowsdk.action.scan_device":
                    boolean isScan = intent.getBooleanExtra("scanDevice", false);
                    Log.e("搜索设备BleService", "" + isScan);
                    // This replaces the reconnect address, which may become null. In that case
                    // equals never matches, and every named hit is reported as an ordinary scan
                    // result.
                    reConnectBleAdr = intent.getStringExtra("bleAddress");
                    scanDevice(isScan);
                    break;
            }
        }
    };

    /**
     * Reconnection here does not call connectDevice. It starts a scan, and a hit on
     * reConnectBleAdr comes back as ble_scan_reconnect_result.
     */
    private final Runnable reconnectRunnable = () -> {
        if (!isDeviceBind) {
            scanDevice(true);
        } else {
            Log.e("BleService", "设备已经解除绑定不再连接");
        }
    };

    /**
     * A single-slot queue: while a write is in flight, the descriptor is parked, replacing any
     * earlier one. Otherwise it is written at once, and the busy flag is set only if the stack
     * accepts the write, so a rejected write leaves the flag clear.
     */
    private void writeNotifyDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        if (descriptorWriting) {
            pendingDescriptor = descriptor;
        } else {
            descriptorWriting = gatt.writeDescriptor(descriptor);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.e("serviceOnDestroy");
        // Unregistering both receivers and dropping every handler post stops delayed connects,
        // retries and rescans from running after destruction. The GATT is closed directly, so no
        // disconnect broadcast is sent.
        unregisterReceiver(bleReceiver);
        unregisterReceiver(bleListener);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        scanDevice(false);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        reConnectBleAdr = null;
        super.onDestroy();
    }

    /**
     * Android12除了需要BLUETOOTH，还需要BLUETOOTH_CONNECT权限
     *
     * @param permissions
     * @return
     */
    private boolean checkPermission(String[] permissions) {
        // Permissions are checked only on Android 12 and later, where the runtime Bluetooth
        // permissions exist. The first one not granted is logged and returns false, and on older
        // versions the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Context context = getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission(permission, packageName)) {
                    LogUtils.e("checkPermission", "required permission not granted . permission = " + permission);
                    return false;
                }
            }
        }
        return true;
    }
}
