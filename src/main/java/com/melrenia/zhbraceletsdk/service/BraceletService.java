/*
 * Android Service that owns the Bluetooth LE link to a bracelet and turns app calls into protocol
 * commands. A connect request saves the address, runs a 1 s LE scan, then opens a GATT connection.
 * GattCallback then waits 300 ms before discovering services and finds the service whose UUID is
 * GattUuids.SERVICE_UUID. After another 300 ms it enables notifications, saves the address and
 * tells connector listeners. Incoming notifications go straight to the BleProtocol object; most
 * setters either forward to it or store values in ScreenSettings first. A disconnect while an
 * address is saved starts the scan-and-reconnect cycle again, so clearing the saved address is
 * what stops reconnection.
 */
package com.melrenia.zhbraceletsdk.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.DoNotDisturbPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionStepInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverSetInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WeatherInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All public methods assume onCreate has run, since settingsStore, commandSender and the listener
 * list are created there and are null before it.
 */
class BraceletService extends Service {

    // Constants
    private final String logTag = "FatherBraceletService.class";
    /**
     * Scan length in milliseconds; when it elapses the scan stops and the saved address is
     * dialled.
     */
    private final static int SCAN_PERIOD = 1000;

    ScreenSettings settingsStore;

    // Connection/listener state
    ArrayList<ConnectorListener> connectorListeners;
    ArrayList<SimplePerformerListener> simplePerformerListeners;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Current connection: set by connectToAddress, replaced with the callback's gatt on
     * STATE_CONNECTED, and nulled by closeGatt so the next connect builds a new one.
     */
    BluetoothGatt bluetoothGatt;
    private BluetoothGattService gattService = null;

    /**
     * Looked up in onServicesDiscovered and null until a matching service is found; a null
     * notifyCharacteristic makes enableNotification return false.
     */
    private BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;

    /**
     * Becomes true on STATE_CONNECTED, before services are found or notifications enabled, and
     * false in closeGatt or on disconnect.
     */
    boolean bleConnected = false;
    BleProtocol commandSender; // 協議
    public final LocalBinder binder = new LocalBinder();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the service; every delayed scan, discovery and notification step runs through it.
     */
    Handler handler = new Handler();
    GattCallback gattCallback; // gatt 回调


    /**
     * Only sends the query; no value is returned here.
     */
    public void GetSnCode() {
        commandSender.sendSnCodeQuery();
    }

    public void SetWeatherUnit(boolean isC) {
        commandSender.sendWeatherUnit(isC);
    }

    /**
     * 通过地址连接
     *
     * @param address
     * @return
     */
    // Connect To address
    boolean connectToAddress(String address) {

        // Any existing connection is closed and the field nulled before dialling, so each call
        // opens a fresh GATT client.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            closeGatt();
        }
        // Returns false when initBluetoothAdapter found no adapter in onCreate, or when no address
        // is given.
        if (bluetoothAdapter == null || address == null) {
            return false;
        }

        if (bluetoothGatt != null) { //目前连接
            return bluetoothGatt.connect();
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }

        // We want to directly connect to the device, so we are setting the autoConnect parameter to false.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);

        // The protocol object gets the new gatt at once, although the link is only up once
        // onConnectionStateChange reports STATE_CONNECTED; true here means only that the attempt
        // began.
        commandSender.setGatt(bluetoothGatt);
        return true;
    }

    /**
     * 添加设备连接监听
     *
     * @param listener
     */
    public void addConnectorListener(ConnectorListener listener) {
        // Duplicates are ignored, so a listener added twice is notified once.
        if (!connectorListeners.contains(listener)) {
            connectorListeners.add(listener);
        }
    }

    /**
     * 添加回调监听
     *
     * @param listener
     */
    public void addSimplePerformerListenerLis(SimplePerformerListener listener) {
        // These listeners are handed to commandSender, not kept in connectorListeners.
        commandSender.addListener(listener);
    }

    /**
     * 开始扫描，结束后重连已保存的设备
     */
    void startScan() {
        scanLeDevices();
    }

    /**
     * 地址重連
     */
    void reconnectSavedDevice() {

        final String address = settingsStore.getSavedAddress();
        // A null or empty address, which is what disconnectDevice stores, means no reconnect is
        // attempted.
        if (address == null || address.equals("")) {
            return;
        }
        connectToAddress(address);
    }

    public void closeMeasurement() {
        commandSender.sendCloseMeasurement();
    }

    /**
     * 连接设备
     *
     * @param address
     */
    public void connectDevice(String address) {
        // The address is saved even when null, but only a non-null address starts the scan; the
        // actual connect happens in reconnectSavedDevice after SCAN_PERIOD.
        settingsStore.saveDeviceAddress(address); // 保存設置
        if (address != null) {
            startScan();
        }
    }

    /**
     * Called after the screensaver layout values have been stored in settingsStore.
     */
    void syncDeviceSettings() {
        commandSender.updatePauseDelay();
    }

    public void disconnectDevice() {
        // Clearing the saved address first makes the STATE_DISCONNECTED branch close the gatt
        // without scanning again; the gatt is closed there, not here.
        settingsStore.saveDeviceAddress("");
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public void findDevice() {
        commandSender.sendFindDevice();
    }

    /**
     * True from STATE_CONNECTED onward, which can be before notifications are enabled and
     * connector listeners are told.
     */
    public boolean getBleConnectState() {
        return bleConnected;
    }

    /*
    设备检验码
     */
    public void getDeviceCheckValue() {
        commandSender.sendDeviceCheckQuery();
    }

    public void getDeviceInfo() {
        commandSender.resetBuffersAndSendDeviceInfoQuery();// 同步設備信息
    }
    /*
    获取设备屏保

     */

    public void getDeviceScreensaverInfo() {
        commandSender.sendScreensaverInfoQuery();
    }


    public void input_dfu() {
        commandSender.sendEnterDfu();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        // logBluetoothState also runs initBluetoothAdapter, which fills bluetoothAdapter; without
        // that call scanLeDevices does nothing and connectToAddress returns false.
        connectorListeners = new ArrayList<ConnectorListener>();
        simplePerformerListeners = new ArrayList<SimplePerformerListener>();
        settingsStore = new ScreenSettings(this);
        logBluetoothState();
        gattCallback = new GattCallback();
        commandSender = new BleProtocol(this);

    }


    @Override
    public void onDestroy() {
        // Drops any pending scan stop, reconnect, service discovery or notification step so none
        // of them runs after the service is gone.
        handler.removeCallbacksAndMessages(null);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        closeGatt();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void openMeasurement() {
        commandSender.sendOpenMeasurement();
    }


    /**
     * 移除设备连接监听
     *
     * @param listener
     */
    public void removeConnectorListener(ConnectorListener listener) {
        if (connectorListeners.contains(listener)) {
            connectorListeners.remove(listener);
        }
    }


    /**
     * 移除回调监听
     *
     * @param listener
     */
    public void removeSimplePerformerListenerLis(SimplePerformerListener listener) {
        commandSender.removeListener(listener);
    }

    /*
重置设备

 */

    public void restore_factory() {
        commandSender.sendFactoryReset();
    }


    public void sendCloseCall() {
        commandSender.sendCloseCall();
    }

    //屏保流
    public void sendScreensaverData(Bitmap bitmap, int type) {
        // type is clamped to 0..4 before it is stored: 7 becomes 4 and -2 becomes 0. The bitmap
        // bytes are sent whatever the type.
        byte[] bytes = BraceletUtil.bitmapToBytes(bitmap);
        if (type < 0) {
            type = 0;
        }
        if (type > 4) {
            type = 4;
        }
        settingsStore.setScreensaverStyle(type);
        commandSender.sendTransmission(bytes);
    }

    public void sendShowPhoto() {
        commandSender.sendShowPhoto();
    }

    /*
     设置设备闹钟
     */

    public void setAlarmData(ArrayList<AlarmInfo> alarmData) {
        commandSender.sendAlarms(alarmData);
    }

    /*
        设备持续温度
     */
    public void setContinuityTemp(boolean isOn) {
        commandSender.sendContinuityTemp(isOn);
    }

    /*
        持续心率

         */
    public void setContinuousHr(boolean continuousHr) {
        // Setters whose value is kept locally store it in settingsStore before sending; the others
        // only send.
        settingsStore.saveContinuousHr(continuousHr);
        commandSender.sendContinuousHr(continuousHr);
    }

    public void setDeviceHeartInterval(int interval) {
        // Clamped to 5..60: 3 becomes 5, 90 becomes 60, and 30 passes unchanged.
        if (interval < 5) {
            interval = 5;
        }
        if (interval > 60) {
            interval = 60;
        }
        commandSender.sendHeartInterval(interval);
    }


    public void setDeviceScreensaverInfo(ScreensaverSetInfo screensaverSetInfo) {
        int textColor = screensaverSetInfo.getScreenSetTextColor();
        int screenWidth = screensaverSetInfo.getScreenCoordinatX();
        int screenHeight = screensaverSetInfo.getScreenCoordinatY();
        int device_screen_width = settingsStore.getScreenWidth();
        int device_screen_height = settingsStore.getScreenHeight();
        int device_icon_width = settingsStore.getScreenOffsetX();
        int device_icon_height = settingsStore.getScreenOffsetY();

        // X is limited to 0..(screen width minus icon width) only when both stored sizes are
        // non-zero. For example, width 240 and offset 60 give 0..180, so 200 becomes 180; with
        // either size 0 the value is kept as given.
        if (device_screen_width != 0 && device_icon_width != 0) {
            if (screenWidth < 0) {
                screenWidth = 0;
            }
            if (screenWidth > device_screen_width - device_icon_width) {
                screenWidth = device_screen_width - device_icon_width;
            }
        }

        // Same rule for Y with the stored height and offset: height 280 and offset 80 give 0..200,
        // so -5 becomes 0.
        if (device_screen_height != 0 && device_icon_height != 0) {
            if (screenHeight < 0) {
                screenHeight = 0;
            }
            if (screenHeight > device_screen_height - device_icon_height) {
                screenHeight = device_screen_height - device_icon_height;
            }
        }

        // Nothing is sent directly; the values are only stored, and then syncDeviceSettings is
        // called.
        settingsStore.setScreenTextColor(textColor);
        settingsStore.setScreenCoordinateX(screenWidth);
        settingsStore.setScreenCoordinateY(screenHeight);
        settingsStore.setScreenEnabled(screensaverSetInfo.isScreenEnable());

        syncDeviceSettings();
    }

    public void setDoNotDistrubTime(DoNotDisturbPreferenceInfo doNotDisturbPreferenceInfo) {
        commandSender.sendDoNotDisturb(doNotDisturbPreferenceInfo);
    }


    public void setDrinkInfo(DrinkInfo drinkInfo) {
        commandSender.sendDrinkInfo(drinkInfo);
    }

    public void setHighTempRemind(boolean isOn) {
        commandSender.sendHighTempRemind(isOn);
    }

    void setLanguagen(int language) {
        settingsStore.saveLanguage(language);
        commandSender.sendLanguage(language);
    }

    public void setMeasureInfo(MesureInfo measureInfo) {
        commandSender.sendMeasureInfo(measureInfo);
    }

    public void setMedicalInfo(MedicalInfo medicalInfo) {
        commandSender.sendMedicalInfo(medicalInfo);
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        commandSender.sendMeetingInfo(meetingInfo);
    }

    public void setMotionStepInfo(MotionStepInfo motionStepInfo) {
        commandSender.sendMotionStepInfo(motionStepInfo);
    }

    public void setNotDisturb(boolean isOn) {
        settingsStore.saveNotDisturb(isOn);
        commandSender.sendNotDisturb(isOn);
    }

    public void setRemind(String str, int id) {
        commandSender.sendRemind(str, id);
    }

    public void setSitInfo(SitInfo sitInfo) {
        commandSender.sendSitInfo(sitInfo);
    }

    public void setSleepPreferences(SleepPreferenceInfo sleepPreferenceInfo) {
        commandSender.sendSleepPreference(sleepPreferenceInfo);
    }


    public void setSwitchState(SwitchInfo switchInfo) {
        commandSender.sendSwitchInfo(switchInfo);
    }

    /**
     * Stores the flag as Taiwan mode and sends it as the lift-up screen setting.
     */
    public void setTaiWan(boolean isTaiWan) {
        settingsStore.saveTaiwanMode(isTaiWan);
        commandSender.sendLiftUpScreen(isTaiWan);
    }

    public void setTempInterval(int interval) {
        commandSender.sendTempInterval(interval);
    }

    public void setTimeFormat(boolean is24) {
        settingsStore.saveTimeFormat24(is24);
        commandSender.sendTimeFormat(is24);
    }

    public void setUnit(boolean isMetric) {
        settingsStore.saveUnit(isMetric);
        commandSender.sendUnit(isMetric);
    }

    public void setUserCalibration(UserCalibration userCalibration) {
        // The heart rate value and both blood pressure values are stored before the whole object
        // is handed to commandSender.
        settingsStore.setUserCalibrationHr(userCalibration.getUserCalibrationHR());
        settingsStore.setUserCalibrationSbp(userCalibration.getUserCalibrationSBP());
        settingsStore.setUserCalibrationDbp(userCalibration.getUserCalibrationDBP());
        commandSender.setUserCalibration(userCalibration);
    }

    /**
     * Height, weight, age and sex are stored before the whole object is handed to commandSender.
     */
    public void setUserInfo(UserInfo userInfo) {
        settingsStore.saveUserHeight(userInfo.getUserHeight());
        settingsStore.saveUserWeight(userInfo.getUserWeight());
        settingsStore.saveUserAge(userInfo.getAge());
        settingsStore.saveUserSex(userInfo.getSex());
        commandSender.setUserInfo(userInfo);
    }

    public void setUserTargetCalorie(int target) {
        commandSender.sendTargetCalorie(target);
    }

    public void setUserTargetDistance(int target) {
        commandSender.sendTargetDistance(target);
    }

    public void setUserTargetSleep(int target) {
        settingsStore.saveTargetSleep(target);
        commandSender.sendTargetSleep(target);
    }

    public void setUserTargetStep(int target) {
        settingsStore.saveTargetStep(target);
        commandSender.sendTargetStep(target);
    }

    public void setWatherInfo(List<WeatherInfo> list) {
        commandSender.sendWeather(list);
    }

    public void syncTime() {
        commandSender.resetBuffersAndSendTimeSync();
    }

    /**
     * 日志
     */
    private void logBluetoothState() {
        // Also fills bluetoothAdapter; only the OFF and ON states are logged, and other states
        // produce no output.
        if (initBluetoothAdapter()) {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                LogUtil.log(logTag, "Bluetooth state = STATE_OFF");
            }

            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {//打开
                LogUtil.log(logTag, "Bluetooth state = STATE_ON");
            }
        }
    }

    /**
     * name is not used; only the address is stored, and a non-empty address is what makes a later
     * disconnect rescan.
     */
    private void rememberDevice(String name, String address) { // 保存設備信息
        settingsStore.saveDeviceAddress(address);
    }

    /**
     * 藍牙服務
     */
    private boolean initBluetoothAdapter() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            // The manager is fetched once and cached, while the adapter is read again on every
            // call.
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }

        // 获取蓝牙适配器
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        return true;
    }

    /**
     * 设置连接状态
     *
     * @param found
     */
    private void setBleConnected(boolean found) { // 设置连接
        bleConnected = found;
    }

    /**
     * 设备连接回调
     */
    // Implements callback methods for GATT events that the app cares about.  For example,
// connection change and services discovered.
    class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            // STATE_CONNECTING is only logged.
            if (newState == BluetoothProfile.STATE_CONNECTING) { // 正在连接
                LogUtil.log(logTag, "STATE_CONNECTING");
            } else if (newState == BluetoothProfile.STATE_CONNECTED) { //已连接
                LogUtil.log(logTag, "已连接");
                setBleConnected(true);
                // The field is replaced with the gatt delivered by the callback.
                bluetoothGatt = gatt;
                LogUtil.log(logTag, "STATE_CONNECTED = " + bluetoothGatt.getDevice().getAddress() + "  Name = " + bluetoothGatt.getDevice().getName());
                // Attempts to discover services after successful connection.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 300 ms after the connect event, on handler, using the gatt from
                        // this callback.
                        gatt.discoverServices();
                    }
                }, 300);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                LogUtil.log(logTag, "STATE_DISCONNECTED");
                // In both branches bleConnected goes false and the gatt is closed. A non-empty
                // saved address then restarts the scan, which dials it again after SCAN_PERIOD; an
                // empty one, as disconnectDevice leaves, ends here.
                bluetoothGatt.close();
                setBleConnected(false);
                ListHelper.clear(connectorListeners);
                String address = settingsStore.getSavedAddress();
                if (address != null && !address.equals("")) {
                    gatt.close();
                    closeGatt();
                    startScan();
                } else {
                    gatt.close();
                    closeGatt();
                }
            }
        }

        /**
         * Reads are not handled.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            // Every notification from the bracelet is passed to commandSender as it arrives.
            commandSender.onCharacteristicChanged(characteristic);

        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            // 发现服务
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // If more than one service matches, the last one found is kept.
                boolean isGattServer = false;
                List<BluetoothGattService> serviceList = getGattServices(); // 获取gatt的服务
                for (BluetoothGattService service : serviceList) {
                    if (service.getUuid().equals(GattUuids.SERVICE_UUID)) {
                        isGattServer = true;
                        gattService = service;
                    }
                }
                // With no matching service, or a status other than GATT_SUCCESS, nothing more
                // happens: notifications stay off and listeners are not told.
                if (isGattServer) {
                    writeCharacteristic = gattService.getCharacteristic(GattUuids.WRITE_UUID);
                    notifyCharacteristic = gattService.getCharacteristic(GattUuids.NOTIFY_UUID);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Enabling notifications is delayed 300 ms after discovery.
                            enableNotificationBoolean(gatt);
                        }
                    }, 300);
                }
            }
        }

        private void enableNotificationBoolean(BluetoothGatt gatt) {
            LogUtil.log(logTag, "enableNotificationBoolean");
            // On success the address is saved and connector listeners are notified. On failure
            // disconnectDevice clears the saved address, so the resulting disconnect does not
            // trigger a rescan.
            boolean enableNotifyResult = enableNotification(bluetoothGatt, notifyCharacteristic);
            if (enableNotifyResult) {
                LogUtil.log(logTag, "使能服务 = " + true);
                rememberDevice(gatt.getDevice().getName(), gatt.getDevice().getAddress());
                ListHelper.notifyConnected(connectorListeners);
            } else {
                disconnectDevice();
                LogUtil.log(logTag, "使能服务 = " + false);
            }
        }
    }

    /**
     * 使用描述符
     *
     * @param gatt
     * @param characteristic
     * @return
     */

    private boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null)
            return false;
        // Turns on local delivery for the characteristic, then writes ENABLE_NOTIFICATION_VALUE to
        // its DESCRIPTOR_UUID descriptor; the return value only says the write was started.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattUuids.DESCRIPTOR_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);

    }


    /**
     * @return A {@code List} of supported services.
     */
    // This method gets the services for the given Gatt
    private List<BluetoothGattService> getGattServices() {
        // Returns null when there is no connection.
        if (bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    /**
     * Scan results are ignored; the scan only runs before the reconnect.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() { // 用于扫描设备
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) { // 这里无用
        }
    };

    void scanLeDevices() { // 扫描低功耗的蓝牙
        // Does nothing if no adapter was found.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(leScanCallback);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs SCAN_PERIOD (1000 ms) after the scan starts: it stops the scan and
                    // dials the saved address.
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    reconnectSavedDevice();
                }
            }, SCAN_PERIOD);
        }
    }

    /**
     * Has no members of its own; onBind returns this single instance.
     */
    public class LocalBinder extends Binder {
    }

    private void closeGatt() {
        // bleConnected is cleared even when there is no gatt, and nulling the field lets
        // connectToAddress create a new one.
        setBleConnected(false);
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }
}
