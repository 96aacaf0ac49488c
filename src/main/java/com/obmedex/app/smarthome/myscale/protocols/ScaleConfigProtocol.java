/*
 * Configures a Wi-Fi body scale over Bluetooth through the QNBleApi SDK. Each public operation
 * finds the scanned QNBleDevice whose MAC matches the caller's SmartHomeDevice, builds a
 * QNWspConfig, and passes it to connectWspDevice. The config can register a user, update the
 * current user, send Wi-Fi and server settings, set screen indicators, or delete user slots 1 to
 * 8. The SDK result callbacks only log; outcomes arrive later through the data and connection
 * listeners installed in the constructor, which turn SDK event and state codes into
 * ConfigScaleListener calls. Those callbacks share two fields with the operations:
 * scaleStatusListener, which most operations replace so only the latest caller hears events, and
 * isReset, which steers a reset through delete, disconnect and a Wi-Fi rewrite.
 */
package com.obmedex.app.smarthome.myscale.protocols;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.obmedex.app.smarthome.SmartHomeDevice;
import com.obmedex.app.smarthome.myscale.Utility;
import com.obmedex.app.smarthome.myscale.bluetooth.MyScaleConnector;
import com.obmedex.app.smarthome.myscale.bluetooth.MyScaleScanner;
import com.obmedex.app.smarthome.protocols.ISmartHomeScaleConfigProtocol;
import com.obmedex.app.smarthome.protocols.ISmartHomeWiFiConfigProtocol;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;
import com.obmedex.app.smarthome.scale.ScreenOptions;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNWspScaleDataListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNConfig;
import com.qn.device.out.QNIndicateConfig;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;
import com.qn.device.out.QNWiFiConfig;
import com.qn.device.out.QNWspConfig;

import java.util.ArrayList;
import java.util.List;

public class ScaleConfigProtocol implements ISmartHomeScaleConfigProtocol {
    private static final String TAG = "ScaleConfigProtocol";

    /**
     * Set to true only by reset(). While true, event 1 is reported as a delete success, event 8
     * triggers a disconnect, and a disconnection triggers resetWifi. It is cleared by event 1, by
     * event 9 or link loss when a listener is set, and at the start of updateWiFiConfig,
     * updateScreenFeatures and connectAndRegisterNewUserWithDeleteAction, but not by
     * updateUserWeight.
     */
    private boolean isReset = false;
    /**
     * Private preferences file; in this class it is read only by getWifiInfo, under the key
     * WIFI_INFO_KEY.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Built empty in the constructor and read only by updateExistingUser; the other methods build
     * their own local QNWspConfig, some under the same name.
     */
    private QNWspConfig qnWspConfig;
    private Context context;
    private MyScaleScanner scaleScanner;
    private QNBleApi qnBleApi;
    /**
     * Receives every forwarded status, event and measurement. It may be null, so each callback
     * checks it before calling.
     */
    private ISmartHomeScaleConfigProtocol.ConfigScaleListener scaleStatusListener;

    public ScaleConfigProtocol(Context context) {
        this.sharedPreferences = context.getSharedPreferences("MYSCALE_DATA_KEY", Context.MODE_PRIVATE);
        this.qnWspConfig = new QNWspConfig();

        this.context = context;
        this.scaleScanner = MyScaleScanner.getInstance(context);
        this.qnBleApi = QNBleApi.getInstance(context);

        // The listeners are registered at construction, so SDK callbacks are live before any
        // operation runs; events arriving while scaleStatusListener is still null are only logged.
        configMeasurementCallback();
    }

    /**
     * Reads the current user, Wi-Fi, encryption and data url of the stored configuration.
     */
    @Override
    public void updateExistingUser(SetResultCallback setResultCallback) {
        QNUser newQnUser = qnWspConfig.getCurUser();
        QNWiFiConfig ssid = qnWspConfig.getWifiConfig();
        String key = qnWspConfig.getEncryption();
        String dataUrl = qnWspConfig.getDataUrl();
    }

    /**
     * Overrides this method to delete the users and add a new user and send the data to the scale at the same time.
     */
    @Override
    public void connectAndRegisterNewUserWithDeleteAction(SmartHomeDevice deviceMME, int height, int ageRange, String mme, boolean delete,
                                                          double lat, double lon, boolean isEquipmentDelete, List<Integer> deleteTheUsers,
                                                          ISmartHomeScaleConfigProtocol.ConfigScaleListener configScaleListener) {
        // Clears any reset still in progress so this registration's events 1 and 8 reach the
        // listener directly instead of taking the reset path.
        isReset = false;

        // Scanning is stopped before the lookup; getQnBleDevice searches the device list the
        // scanner has already collected.
        scaleScanner.scan(false);
        QNBleDevice qnBleDevice = getQnBleDevice(deviceMME);

        // If no scanned device has the MAC, the call returns silently and configScaleListener is
        // neither stored nor called. Events then still go to the previously stored listener.
        if (qnBleDevice != null) {
            registerNewUser(qnBleDevice, height, ageRange, mme, delete, lat, lon, isEquipmentDelete, deleteTheUsers, configScaleListener);
        }
    }

    /**
     * Overrides this method to update WiFi_SSID and pwd.
     */
    @Override
    public void updateWiFiConfig(SmartHomeDevice deviceMME, int height, int ageRange, String mme, String firmCode, String wifi_pwd, boolean isMetric,
                                 ConfigScaleListener configScaleListener) {
        isReset = false;
        // The listener is stored before the lookup, so it becomes the event target even when no
        // matching device is found.
        this.scaleStatusListener = configScaleListener;
        scaleScanner.scan(false);

        QNBleDevice qnBleDevice = getQnBleDevice(deviceMME);
        if (qnBleDevice != null) {
            // The unit is set on the SDK's shared QNConfig before connecting. Per the existing
            // comments, 0 means kilograms and 1 means pounds; isMetric true gives 0.
            QNConfig qnConfig = qnBleApi.getConfig();
            if (isMetric) {
                qnConfig.setUnit(0); //0 is KG
            } else {
                qnConfig.setUnit(1); //1 is Lb
            }
            // The resulting config carries only network data: the Wi-Fi credentials, the server
            // and OTA URLs, and mme as the encryption key. It has no current user.
            QNWspConfig wspConfigForUpdate = composeWspConfigForWiFiUpdate(height, ageRange, mme, firmCode, wifi_pwd);

            // The result is only logged. Whether the scale joined the network is reported later
            // through event 2 or 3 and through state 11 or 12.
            qnBleApi.connectWspDevice(qnBleDevice, wspConfigForUpdate, new QNResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    Log.d(TAG, "code:" + code + "; message:" + message);
                }
            });
        }
    }

    /**
     * Overrides this method to update the screen features of the scale.
     */
    @Override
    public void updateScreenFeatures(ScreenOptions screenOptions, SmartHomeDevice deviceMME, int height, int ageRange, String mme, ConfigScaleListener configScaleListener) {
        // Unlike the other operations, this one does not stop scanning up front; getQnBleDevice
        // stops the scan only once the device is found.
        isReset = false;
        this.scaleStatusListener = configScaleListener;

        // Each ScreenOptions field is an int mapped through isOptionEnabled. For example, BMI = 1
        // shows BMI, while BMI = 0 or 2 hides it.
        QNIndicateConfig indicateConfig = new QNIndicateConfig();
        // screenOptions must be non-null, because its fields are read here before the device
        // lookup.
        indicateConfig.setShowBmi(isOptionEnabled(screenOptions.BMI));
        indicateConfig.setShowBone(isOptionEnabled(screenOptions.boneMess));
        indicateConfig.setShowFat(isOptionEnabled(screenOptions.fatMass));
        indicateConfig.setShowHeartRate(isOptionEnabled(screenOptions.heartRate));
        indicateConfig.setShowMuscle(isOptionEnabled(screenOptions.muscleMass));
        indicateConfig.setShowWater(isOptionEnabled(screenOptions.water));
        indicateConfig.setShowWeather(isOptionEnabled(screenOptions.weather));
        indicateConfig.setShowUserName(isOptionEnabled(screenOptions.alias));
        indicateConfig.setWeightExtend(isOptionEnabled(screenOptions.weightTrend));

        Log.d(TAG, "screenOptions-->" + screenOptions);

        Log.d(TAG, "BMI-->" + screenOptions.BMI);
        Log.d(TAG, "boneMess-->" + screenOptions.boneMess);
        Log.d(TAG, "fatMass-->" + screenOptions.fatMass);
        Log.d(TAG, "heartRate-->" + screenOptions.heartRate);
        Log.d(TAG, "muscleMass-->" + screenOptions.muscleMass);
        Log.d(TAG, "water-->" + screenOptions.water);
        Log.d(TAG, "weather-->" + screenOptions.weather);
        Log.d(TAG, "weight-->" + screenOptions.weight);
        Log.d(TAG, "alias-->" + screenOptions.alias);
        Log.d(TAG, "weightTrend-->" + screenOptions.weightTrend);

        QNBleDevice qnBleDevice = getQnBleDevice(deviceMME);
        if (qnBleDevice != null) {
            // Sends an update of the current user, rebuilt from saved personal info, with these
            // indicators attached. No Wi-Fi or user registration is included.
            QNWspConfig qnWspConfig = composeWspConfigForScreenUpdate(height, ageRange, indicateConfig);

            qnBleApi.connectWspDevice(qnBleDevice, qnWspConfig, new QNResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.d(TAG, "code[indicateConfig]:" + code);
                    Log.d(TAG, "message[indicateConfig]:" + msg);
                }
            });
        }
    }

    /**
     * Overrides this method to reset the scale to default setting.
     */
    @Override
    public void reset(SmartHomeDevice deviceMME, ConfigScaleListener configScaleListener) {
        this.scaleStatusListener = configScaleListener;
        // The flag is set before the lookup. If no device is found it stays true until a later
        // operation or event clears it.
        isReset = true;

        QNBleDevice qnBleDevice = getQnBleDevice(deviceMME);
        if (qnBleDevice != null) {
            QNWspConfig qnWspConfig = new QNWspConfig();

            // Fills the list with slots 1 through 8 inclusive (eight entries), so every user slot
            // is deleted.
            List<Integer> users = new ArrayList<>();
            for (int userSlot = 1; userSlot <= 8; userSlot++) {
                users.add(userSlot);
            }

            // The payload has no Wi-Fi and no current user, so it only asks the scale to delete
            // users.
            qnWspConfig.setWifiConfig(null);
            qnWspConfig.setDeleteUsers(users);
            qnWspConfig.setCurUser(null);

            QNConfig qnConfig = qnBleApi.getConfig();
            // Puts the SDK unit back to 0, the code the file's comments describe as kilograms.
            qnConfig.setUnit(0);


            // What follows depends on the order of events. If event 8 arrives while isReset is
            // true, disconnectDevice runs, and onDisconnected then calls resetWifi on the same
            // device. If event 1 arrives first, the listener gets code 8 as a delete success and
            // the flag is cleared, so that chain does not run.
            qnBleApi.connectWspDevice(qnBleDevice, qnWspConfig, new QNResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.d(TAG, "code[reset]:" + code);
                    Log.d(TAG, "message[reset]:" + msg);
                }
            });
        }
    }

    @Override
    public void updateUserWeight(SmartHomeDevice deviceMME, int height, int ageRange, String mme, boolean isEquipmentDelete, ConfigScaleListener configScaleListener) {
        // This operation leaves isReset unchanged, so a reset still pending from an earlier call
        // keeps its routing.
        this.scaleStatusListener = configScaleListener;

        QNBleDevice qnBleDevice = getQnBleDevice(deviceMME);
        if (qnBleDevice != null) {
            QNWspConfig qnWspConfig = new QNWspConfig();

            // The same regist false / change true pair is used by composeWspConfigForScreenUpdate;
            // registration instead uses regist true / change false.
            qnWspConfig.setRegist(false); // currentUser isn't blank // false -->currentUser
            qnWspConfig.setChange(true);  // currentUser is blank //true -->userRegister
            qnWspConfig.setVisitor(false);
            // Requesting the serial number makes wspReadSnComplete forward it to the listener.
            qnWspConfig.setReadSN(true);

            // The indicator config is null here, so the user carries no screen settings.
            QNUser newQnUser = new UserCreator(context).loadSavedPersonalInfo(height, ageRange, null);
            qnWspConfig.setCurUser(newQnUser);

            QNConfig qnConfig = qnBleApi.getConfig();
            // isEquipmentDelete picks the unit code: true gives 0, false gives 1.
            if (isEquipmentDelete) {
                qnConfig.setUnit(0);
            } else {  //convert all readings into LB
                qnConfig.setUnit(1);
            }

            qnBleApi.connectWspDevice(qnBleDevice, qnWspConfig, new QNResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.d(TAG, "code[updateUserWeight]:" + code);
                    Log.d(TAG, "message[updateUserWeight]:" + msg);
                }
            });
        }
    }

    /**
     * Disconnects the connected Scale
     */
    private void disconnectDevice() {
        //get the connected device
        QNBleDevice connectedDevice = MyScaleConnector.getInstance().getConnectedDevice();
        // Disconnects the device recorded by onConnected in MyScaleConnector. It is called from
        // event 8 during a reset and from state 12, and onDisconnected then decides whether
        // resetWifi runs.
        qnBleApi.disconnectDevice(connectedDevice, new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "code[disconnectDevice]:" + code);
                Log.d(TAG, "message[disconnectDevice]:" + msg);
            }
        });
    }

    /**
     * Resets the Wi-Fi conf of the scale
     */
    private void resetWifi(QNBleDevice qnBleDevice) {
        // Waits two seconds on the thread that delivered onDisconnected before reconnecting. An
        // interruption is only logged, and the reconnect still proceeds.
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
            Log.e(TAG, "code[resetWifi]:" + e);
        }
        // The config has no current user. It carries fixed Wi-Fi credentials, data and OTA URLs,
        // and an encryption key, which replace the values sent during setup.
        QNWspConfig qnWspConfig = new QNWspConfig();
        qnWspConfig.setCurUser(null);

        String ssid = "null";
        String pwd = "null2143";
        QNWiFiConfig qnWiFiConfig = new QNWiFiConfig(ssid, pwd);
        qnWspConfig.setWifiConfig(qnWiFiConfig);

        String serverURL = "http://hostname/path/";
        String otaURL = "http://hostname/path/";
        qnWspConfig.setDataUrl(serverURL);
        qnWspConfig.setOtaUrl(otaURL);

        String encryptionKey = "AAAAAAAAAAAAAAAA";
        qnWspConfig.setEncryption(encryptionKey);

        // Reconnects to the device passed in from onDisconnected, so this runs as a second
        // connection after the delete step.
        qnBleApi.connectWspDevice(qnBleDevice, qnWspConfig, new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "code[resetWifi]:" + code);
                Log.d(TAG, "message[resetWifi]:" + msg);
            }
        });
    }

    /**
     * Register a new User and send the data to the scale.
     *
     * @param qnBleDevice
     * @param height
     * @param ageRange
     * @param mme
     * @param delete
     * @param lat
     * @param lon
     * @param isEquipmentDelete
     * @param userToDelete
     * @param configScaleListener
     */
    private void registerNewUser(QNBleDevice qnBleDevice, int height, int ageRange, String mme, boolean delete, double lat, double lon,
                                 boolean isEquipmentDelete, List<Integer> userToDelete, ConfigScaleListener configScaleListener) {
        // The listener is stored only here, after a device was found, so a failed lookup in the
        // caller leaves the previous listener in place.
        this.scaleStatusListener = configScaleListener;

        //set the unit for each weight as per equipmentDelete
        if (delete) {
            // The unit is set only when delete is true; otherwise the SDK config keeps whatever
            // unit an earlier call set.
            QNConfig qnConfig = qnBleApi.getConfig();
            if (isEquipmentDelete) {
                qnConfig.setUnit(0); //0 is KG
            } else {
                qnConfig.setUnit(1); //1 is Lb
            }
        }

        // userToDelete must be non-null, because the composer iterates over it. When delete is
        // true, the saved Wi-Fi info must also exist.
        final QNWspConfig wspConfig = composeWspConfigWithDeleteUserList(height, ageRange, mme, delete, lat, lon, userToDelete);
        wspConfig.setReadSN(true); //the sdk will read the serial number when true

        qnBleApi.connectWspDevice(qnBleDevice, wspConfig, new QNResultCallback() {
            @Override
            public void onResult(int code, String message) {
                Log.d(TAG, "code:" + code);
                Log.d(TAG, "message:" + message);
            }
        });
    }

    /**
     * Returns the QNBleDevice with the same mac address
     *
     * @param device
     * @return
     */
    private QNBleDevice getQnBleDevice(SmartHomeDevice device) {
        // Returns the device whose MAC equals device.getMac(), or null. Each scanned device must
        // report a non-null MAC, because equals is called on it.
        List<QNBleDevice> myScales = scaleScanner.getQnBleDeviceList();
        QNBleDevice connectToScaleDevice = null;

        // The loop does not break, so if several scanned devices share the MAC, the last one in
        // the list wins.
        for (QNBleDevice myscale : myScales) {
            if (myscale.getMac().equals(device.getMac())) {
                connectToScaleDevice = myscale;
            }
        }

        // Scanning is stopped only on a match; on a miss the scan state is left as is and callers
        // do nothing further.
        if (connectToScaleDevice != null) {
            scaleScanner.scan(false);
        }
        return connectToScaleDevice;
    }

    /**
     * Returns the WifiInf
     *
     * @return
     */
    private ISmartHomeWiFiConfigProtocol.WifiInfo getWifiInfo() {
        // Parses the JSON string saved under WIFI_INFO_KEY into a WifiInfo; the empty default is
        // used when nothing was saved.
        String savedWifi = sharedPreferences.getString("WIFI_INFO_KEY", "");
        return new Gson().fromJson(savedWifi, ISmartHomeWiFiConfigProtocol.WifiInfo.class);
    }

    /**
     * Composes the Wsp Config with new configuration.
     *
     * @param height
     * @param ageRange
     * @param indicateConfig
     * @return
     */
    private QNWspConfig composeWspConfigForScreenUpdate(int height, int ageRange, QNIndicateConfig indicateConfig) {
        // Builds an update of the existing current user rather than a registration. height and
        // ageRange go to UserCreator together with the saved personal info.
        QNWspConfig qnWspConfig = new QNWspConfig();

        qnWspConfig.setRegist(false); // currentUser isn't blank // false -->currentUser
        qnWspConfig.setChange(true);  // currentUser is blank //true -->userRegister
        qnWspConfig.setVisitor(false);

        QNUser newQnUser = new UserCreator(context).loadSavedPersonalInfo(height, ageRange, indicateConfig);
        qnWspConfig.setCurUser(newQnUser);

        return qnWspConfig;
    }

    /**
     * Composes the WSPConfig
     *
     * @param height
     * @param ageRange
     * @param mme
     * @param firmCode
     * @param wifi_pwd
     * @return
     */
    private QNWspConfig composeWspConfigForWiFiUpdate(int height, int ageRange, String mme, String firmCode, String wifi_pwd) {
        QNWspConfig wspConfig = new QNWspConfig();

        // The server and OTA URLs come from ServerConfigProtocol, which is re-created for each
        // call.
        ServerConfigProtocol serverConfigProtocol = new ServerConfigProtocol(context);
        String serverURL = serverConfigProtocol.getServerUrl();
        String otaURL = serverConfigProtocol.getOtaUrl();

        Log.d(TAG, "serverUrl-->" + serverURL);
        Log.d(TAG, "otaUrl-->" + otaURL);

        // mme is sent as the encryption key and firmCode as the SSID; neither is transformed.
        String encryptionKey = mme;
        // The key and the password are masked in the logs, while the SSID and URLs are logged in
        // plain text.
        Log.d(TAG, "secretKey-->***");

        String ssidStr = firmCode;
        String pwdStr = wifi_pwd;
        Log.d(TAG, "ssid-->" + ssidStr);
        Log.d(TAG, "password-->***");

        QNWiFiConfig qnWiFiConfig = new QNWiFiConfig();
        qnWiFiConfig.setSsid(ssidStr);
        qnWiFiConfig.setPwd(pwdStr);
        wspConfig.setWifiConfig(qnWiFiConfig);

        wspConfig.setDataUrl(serverURL);
        wspConfig.setOtaUrl(otaURL);
        wspConfig.setEncryption(encryptionKey);
        // A null current user keeps this payload limited to network settings.
        wspConfig.setCurUser(null);

        return wspConfig;
    }

    /**
     * Builds a registration config (regist true). When delete is true it also carries the full
     * network setup, location and indicators; when false it carries only the user and the slots to
     * delete.
     */
    private QNWspConfig composeWspConfigWithDeleteUserList(int height, int ageRange, String mme, boolean delete, double lat, double lon,
                                                           List<Integer> userToDelete) {
        final QNWspConfig wspConfig = new QNWspConfig();

        //Below line of code is for debug purpose only.
        for (int i = 0; i < userToDelete.size(); i++) {
            Log.d(TAG, "userToDelete[i]:" + String.valueOf(userToDelete.get(i)));
        }

        ServerConfigProtocol serverConfigProtocol = new ServerConfigProtocol(context);
        String serverURL = serverConfigProtocol.getServerUrl();
        String otaURL = serverConfigProtocol.getOtaUrl();
        String lattitudeStr, longitudeStr;
        WiFiConfigProtocol wiFiConfigProtocol;
        ISmartHomeWiFiConfigProtocol.WifiInfo wifiInfo;
        QNIndicateConfig indicateConfig = null;

        wiFiConfigProtocol = new WiFiConfigProtocol(context);
        // The saved Wi-Fi info is read on every call but dereferenced only in the delete branch.
        wifiInfo = wiFiConfigProtocol.getWifiInfo();

        wspConfig.setRegist(true);//true -->userRegister
        wspConfig.setChange(false);  // currentUser is blank
        //only register then need this param
        wspConfig.setDeleteUsers(userToDelete);
        wspConfig.setVisitor(false);

        if (delete) {
            // Coordinates are converted to strings by Utility before being stored on the config;
            // the raw doubles are logged alongside them for comparison.
            lattitudeStr = Utility.convertPositionToStrings(lat);
            longitudeStr = Utility.convertPositionToStrings(lon);

            QNWiFiConfig qnWiFiConfig = new QNWiFiConfig();
            qnWiFiConfig.setSsid(wifiInfo.ssid);
            qnWiFiConfig.setPwd(wifiInfo.password);
            wspConfig.setWifiConfig(qnWiFiConfig);

            wspConfig.setDataUrl(serverURL);
            wspConfig.setOtaUrl(otaURL);

            // In this branch mme is the encryption key, the same role it has in
            // composeWspConfigForWiFiUpdate.
            wspConfig.setEncryption(mme);
            wspConfig.setLatitude(lattitudeStr);
            wspConfig.setLongitude(longitudeStr);
            //indicate配置
            Log.d(TAG, "latitude-->" + lat);
            Log.d(TAG, "longitude-->" + lon);
            Log.d(TAG, "latitudeString-->" + lattitudeStr);
            Log.d(TAG, "longitudeString-->" + longitudeStr);
            Log.d(TAG, "wifiInfo.ssid-->" + wifiInfo.ssid);
            Log.d(TAG, "wifiInfo.password-->***");
            Log.d(TAG, "serverUrl-->" + serverURL);
            Log.d(TAG, "otaUrl-->" + otaURL);
            Log.d(TAG, "userKey-->" + ageRange);

            // A newly registered user gets every listed indicator and the sound turned on.
            // weightExtend is not set here.
            indicateConfig = new QNIndicateConfig();
            indicateConfig.setShowBmi(true);
            indicateConfig.setShowBone(true);
            indicateConfig.setShowFat(true);
            indicateConfig.setShowHeartRate(true);
            indicateConfig.setShowMuscle(true);
            indicateConfig.setShowWater(true);
            indicateConfig.setShowWeather(true);
            indicateConfig.setShowUserName(true);
            indicateConfig.setSound(true);
        } else {
            // Without delete, the scale keeps its current network settings and indicateConfig
            // stays null.
            wspConfig.setWifiConfig(null);
        }

        // With delete false, indicateConfig is null, so the user is registered without screen
        // settings.
        QNUser newQnUser = new UserCreator(context).loadSavedPersonalInfo(height, ageRange, indicateConfig);
        wspConfig.setCurUser(newQnUser);
        return wspConfig;
    }

    /**
     * Reads data from the scale connected by applying listener to the scale.
     */
    private void configMeasurementCallback() {
        // qnBleApi is set in the constructor from QNBleApi.getInstance before this runs.
        if (qnBleApi != null) {
            // Weight and stored measurements are only logged. The listener receives only battery
            // level, events, states, user index, location sync and serial number.
            qnBleApi.setDataListener(new QNWspScaleDataListener() {

                @Override
                public void onGetScaleData(QNBleDevice qnBleDevice, QNScaleData qnScaleData) {
                    Log.d(TAG, "- Measurement Received -");
                }

                @Override
                public void onGetStoredScale(QNBleDevice qnBleDevice, List<QNScaleStoreData> list) {
                    Log.d(TAG, "- Saved Data Received -");
                }

                @Override
                public void onGetElectric(QNBleDevice qnBleDevice, int battery) {
                    String msg = "Battery %:" + battery;
                    if (scaleStatusListener != null) {
                        // The battery percentage is passed as the value, under the GetBatteryInfo
                        // measure code.
                        scaleStatusListener.onMeasurementCallback(ScaleMeasureStatus.GetBatteryInfo.getValue(), battery);
                    }
                    Log.d(TAG, msg);
                }

                @Override
                public void onGetUnsteadyWeight(QNBleDevice qnBleDevice, double weight) {
                    Log.d(TAG, "Weight:" + weight);
                }

                @Override
                public void onScaleStateChange(QNBleDevice qnBleDevice, int state) {
                    Log.d(TAG, "Scale Status:" + state);
                    // SDK state codes are translated and forwarded by setBleStatus.
                    setBleStatus(state);
                }

                @Override
                public void onScaleEventChange(QNBleDevice qnBleDevice, int scaleEvent) {
                    Log.d(TAG, "Scale Event:" + scaleEvent);
                    // Each known event code is passed unchanged with its ScaleEvent value. The
                    // exceptions are codes 1 and 8 while isReset is true.
                    switch (scaleEvent) {
                        case 2:
                            Log.d(TAG, "- EVENT_WIFI_BLE_NETWORK_SUCCESS -");
                            if (scaleStatusListener != null) {
                                scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_WIFI_BLE_NERWORK_SUCCESS);
                            }
                            break;

                        case 3:
                            Log.d(TAG, "- EVENT_WIFI_BLE_NETWORK_FAIL -");
                            if (scaleStatusListener != null) {
                                scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_WIFI_BLE_NERWORK_FAIL);
                            }
                            break;

                        case 4:
                            Log.d(TAG, "- EVENT_REGIST_USER_SUCCESS -");
                            if (scaleStatusListener != null) {
                                scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_RIGST_USER_SUCCESS);
                            }
                            break;

                        case 5:
                            Log.d(TAG, "- EVENT_REGIST_USER_FAIL -");
                            if (scaleStatusListener != null) {
                                scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_RIGST_USER_FAIL);
                            }
                            break;

                        // During a reset, the start-network event is reported to the listener as
                        // code 8, delete success, and the reset flag is cleared. A later event 8
                        // is then forwarded normally instead of starting the disconnect chain.
                        case 1:
                            Log.d(TAG, "- EVENT_WIFI_BLE_START_NETWORK - ");
                            if (scaleStatusListener != null) {
                                if (isReset) {
                                    scaleStatusListener.onScaleEventChanged(8, ScaleEvent.EVENT_DELETE_USER_SUCCESS);
                                    isReset = false;
                                } else {
                                    scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_WIFI_BLE_START_NERWORK);
                                }
                            }
                            break;

                        case 6:
                            Log.d(TAG, "- EVENT_VISIT_USER_SUCCESS -");
                            if (scaleStatusListener != null) {
                                scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_VISIT_USER_SUCCESS);
                            }
                            break;
                        case 7:
                            Log.d(TAG, "- EVENT_VISIT_USER_FAIL -");
                            if (scaleStatusListener != null) {
                                scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_VISIT_USER_FAIL);
                            }
                            break;
                        case 8:
                            Log.d(TAG, "- EVENT_DELETE_USER_SUCCESS -");
                            // During a reset, the listener hears nothing here. The scale is
                            // disconnected instead, and onDisconnected continues with resetWifi.
                            if (isReset) {
                                disconnectDevice();
                            } else {
                                if (scaleStatusListener != null) {
                                    scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_DELETE_USER_SUCCESS);
                                }
                            }

                            break;
                        case 9:
                            Log.d(TAG, "- EVENT_DELETE_USER_FAIL -");
                            // The failure is forwarded, and the reset flag is cleared only inside
                            // the listener check; with no listener the flag stays set.
                            if (scaleStatusListener != null) {
                                scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_DELETE_USER_FAIL);
                                if (isReset) {
                                    isReset = false;
                                }
                            }
                            break;

                        case 10:
                            Log.d(TAG, "-- EVENT_SYNC_USER_INFO_SUCCESS --");
                            if (scaleStatusListener != null) {
                                scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_SYNC_USER_INFO_SUCCESS);
                            }
                            break;

                        case 11:
                            Log.d(TAG, "-- EVENT_SYNC_USER_INFO_FAIL --");
                            if (scaleStatusListener != null) {
                                scaleStatusListener.onScaleEventChanged(scaleEvent, ScaleEvent.EVENT_SYNC_USER_INFO_FAIL);
                            }
                            break;

                        // Codes outside 1 to 11 are only logged by the line above the switch.
                        default:
                            break;
                    }
                }

                @Override
                public String wspGetLastDataHmac(QNBleDevice qnBleDevice, QNUser qnUser) {
                    // No stored HMAC is provided
                    return null;
                }

                @Override
                public void wspRegisterUserComplete(QNBleDevice qnBleDevice, QNUser qnUser) {
                    // Forwards the slot index the scale assigned to the new user. qnUser must be
                    // non-null here.
                    Log.d(TAG, "User Index：" + qnUser.getIndex());
                    if (scaleStatusListener != null) {
                        scaleStatusListener.onMeasurementCallback(ScaleMeasureStatus.WSPRegisterUserComplete.getValue(), qnUser.getIndex());
                    }
                }

                @Override
                public void wspLocationSyncStatus(QNBleDevice qnBleDevice, boolean isSuccess) {
                    if (scaleStatusListener != null) {
                        if (isSuccess) {
                            // Location sync results use their own status codes, 65536 for success
                            // and 65537 for failure, rather than the codes from setBleStatus.
                            scaleStatusListener.onScaleStatusChanged(65536, ScaleStatus.STATE_LOCATION_SYNC_SUCCESS);
                        } else {
                            scaleStatusListener.onScaleStatusChanged(65537, ScaleStatus.STATE_LOCATION_SYNC_FAIL);
                        }
                    }
                }

                // Only the wspReadSnComplete callback below forwards the serial number; this
                // callback does nothing.
                @Override
                public void readSnComplete(QNBleDevice qnBleDevice, String sn) {

                }

                @Override
                public void wspReadSnComplete(QNBleDevice qnBleDevice, String sn) {
                    if (scaleStatusListener != null) {
                        // The serial number arrives here after a config with readSN true, and is
                        // passed through the special-event callback.
                        scaleStatusListener.onSpecialEventWithResultCallback(ScaleMeasureStatus.SerialNumberReceived.getValue(), sn);
                    }
                }

                @Override
                public void wspRestoreFactorySettings(QNBleDevice qnBleDevice, boolean isSuccess) {
                    Log.d(TAG, "wspRestoreFactorySettings:" + isSuccess);
                }
            });

            // Mirrors the connection lifecycle with the same codes used by setBleStatus: 1
            // connected, 2 connecting, 0 disconnected, 3 disconnecting. It also keeps
            // MyScaleConnector's connected device current for disconnectDevice.
            qnBleApi.setBleConnectionChangeListener(new QNBleConnectionChangeListener() {
                @Override
                public void onConnected(QNBleDevice qnBleDevice) {
                    //保存或者记录当前连接设备，用于观察下一步操作
                    MyScaleConnector.getInstance().setConnectedDevice(qnBleDevice);
                    Log.d(TAG, "--  connected --");

                    if (scaleStatusListener != null) {
                        // The device was recorded just above, before the listener is told, so a
                        // listener that calls disconnectDevice finds it.
                        scaleStatusListener.onScaleStatusChanged(1, ScaleStatus.STATE_CONNECTED);
                    }
                }

                @Override
                public void onConnecting(QNBleDevice qnBleDevice) {
                    Log.d(TAG, "--  connecting --");
                    if (scaleStatusListener != null) {
                        scaleStatusListener.onScaleStatusChanged(2, ScaleStatus.STATE_CONNECTING);
                    }
                }

                @Override
                public void onDisconnected(QNBleDevice qnBleDevice) {
                    Log.d(TAG, "--  disconnected --");

                    // During a reset, disconnection starts the Wi-Fi rewrite on the same device.
                    // The connector record is kept, and no disconnected status is reported.
                    if (isReset) {
                        resetWifi(qnBleDevice);
                    } else {
                        //解除连接设备
                        MyScaleConnector.getInstance().setConnectedDevice(null);
                        // Outside a reset, the connector record is cleared first so
                        // disconnectDevice no longer targets this device.
                        if (scaleStatusListener != null) {
                            scaleStatusListener.onScaleStatusChanged(0, ScaleStatus.STATE_DISCONNECTED);
                            if (isReset) {
                                isReset = false;
                            }
                        }
                    }
                }

                @Override
                public void onStartInteracting(QNBleDevice qnBleDevice) {
                    Log.d(TAG, "--  onStartInteracting --");
                }

                @Override
                public void onServiceSearchComplete(QNBleDevice qnBleDevice) {
                    Log.d(TAG, "--  onServiceSearchComplete --");
                }

                @Override
                public void onDisconnecting(QNBleDevice qnBleDevice) {
                    Log.d(TAG, "--  disconnecting --");

                    if (scaleStatusListener != null) {
                        scaleStatusListener.onScaleStatusChanged(3, ScaleStatus.STATE_DISCONNECTING);
                    }
                }

                @Override
                public void onConnectError(QNBleDevice qnBleDevice, int i) {
                    // Connect errors are only logged; the listener is not told, and isReset is not
                    // changed.
                    Log.d(TAG, "--  connect error --");
                }
            });
        }
    }

    /**
     * Customize the status of scale
     *
     * @param status
     */
    private void setBleStatus(int status) {
        // Maps SDK state codes to ScaleStatus values and passes the code through unchanged. Codes
        // not listed, such as 4, are ignored.
        switch (status) {
            case 1:
                Log.d(TAG, "- STATE_CONNECTED -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_CONNECTED);
                }
                break;
            case 2:
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_CONNECTING);
                }
                Log.d(TAG, "- STATE_CONNECTING -");
                break;
            case 0:
                Log.d(TAG, "- STATE_DISCONNECTED -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_DISCONNECTED);
                }
                break;
            case 3:
                Log.d(TAG, "- STATE_DISCONNECTING -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_DISCONNECTING);
                }
                break;
            // Link loss ends a pending reset when a listener is set, so later events 1 and 8 and
            // disconnections go back to normal handling.
            case -1:
                Log.d(TAG, "- STATE_LINK_LOSS -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_LINK_LOSS);
                    if (isReset) {
                        isReset = false;
                    }
                }
                break;
            case 5:
                Log.d(TAG, "- STATE_START_MEASURE -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_START_MEASURE);
                }
                break;
            case 9:
                Log.d(TAG, "- STATE_MEASURE_COMPLETED -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_MEASURE_COMPLETED);
                }
                break;
            case 6:
                Log.d(TAG, "- STATE_REAL_TIME -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_REAL_TIME);
                }
                break;
            case 7:
                Log.d(TAG, "- STATE_BODYFAT -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_BODYFAT);
                }
                break;
            case 8:
                Log.d(TAG, "- STATE_HEART_RATE -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_HEART_RATE);
                }
                break;
            case 10:
                Log.d(TAG, "- STATE_WIFI_BLE_START_NETWORK -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_WIFI_BLE_START_NETWORK);
                }
                break;
            case 11:
                Log.d(TAG, "- STATE_WIFI_BLE_NETWORK_SUCCESS -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_WIFI_BLE_NETWORK_SUCCESS);
                }
                break;
            // Reports the network failure first, then drops the connection. The resulting
            // onDisconnected still applies its isReset rule.
            case 12:
                Log.d(TAG, "- STATE_WIFI_BLE_NETWORK_FAIL -");
                if (scaleStatusListener != null) {
                    scaleStatusListener.onScaleStatusChanged(status, ScaleStatus.STATE_WIFI_BLE_NETWORK_FAIL);
                }
                //Disconnect from the scale
                disconnectDevice();
                break;
            default:
                break;
        }
    }

    /**
     * Get the boolean value from Integer
     *
     * @param configOption
     * @return
     */
    private boolean isOptionEnabled(int configOption) {
        // Only exactly 1 counts as enabled; 0, 2 and negative values all return false.
        return (configOption == 1);
    }
}
