/*
 * Serves as the single entry point an app uses to work with body scales, kitchen scales, rulers
 * and height devices over Bluetooth LE. An initSdk call unpacks a data file and checks it against
 * the app id and package name; only a passing check sets the static initialized flag that many
 * public methods require. Listeners set by the app are wrapped in local broadcast receivers. Scan
 * results and the device and user builders then feed a connect method, which fills a BleScale and
 * BleUser and starts the matching scale service. The chosen device and user live in instance
 * fields and are pushed into the receivers so incoming events can be tied to them.
 */
package com.qn.device.out;

import sdk.internal.core.config.ConfigHolder;
import sdk.internal.core.config.UnitUtils;
import sdk.internal.core.receiver.BleStateReceiver;
import sdk.internal.core.receiver.ConnectionReceiver;
import sdk.internal.core.receiver.DiscoveryReceiver;
import sdk.internal.core.receiver.RulerReceiver;
import sdk.internal.core.util.AlgorithmUtils;
import sdk.internal.core.util.AppConfig;
import sdk.internal.core.util.AsyncTaskBase;
import sdk.internal.core.util.CoordinateUtils;
import sdk.internal.core.util.DataFileStore;
import sdk.internal.core.util.DateUtils2;
import sdk.internal.core.util.FileDataParser;
import sdk.internal.core.util.HttpDataClient;
import sdk.internal.core.util.PrefsStore;
import sdk.internal.core.util.ScanFilter2;
import sdk.internal.core.util.WeightFormatter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspCustomConfig;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qingniu.tape.ble.TapeBleService;
import com.qingniu.tape.model.TapeUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide object reached through getInstance, whose fields hold the receivers and the
 * device and user of the current connection, so calls from different parts of an app share them.
 * Because status is static and written by many checks, a method that reports it without setting it
 * first (stopBleDeviceDiscovery, or setNotificationInfo before init) passes on whatever the
 * previous call left there.
 */
public class QNBleApi implements QNUnit {

    /**
     * Tag passed to BleScanService.startScan when startBleDeviceDiscovery begins a scan.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    /**
     * True only after verifyPackageName has seen status OK. checkAppPackage clears it at the start
     * of every check, so a later init that fails locks the gated methods again even if an earlier
     * init had succeeded.
     */
    static boolean initialized;
    /**
     * Starts as ERROR_NOT_INIT_SDK; most checks overwrite it with their outcome before handing
     * code and message to a callback. Some methods use a local CheckStatus of the same name
     * instead, and those results never reach this field.
     */
    static CheckStatus status = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Application context taken once in the constructor and used for service starts, receiver
     * registration, preferences and file access throughout this class.
     */
    private Context appContext;
    /**
     * Scale of the current connection, set by buildProtocolHandler and the connect methods once
     * their argument checks pass. disconnectByMac matches macs against it and clears it 200 ms
     * after stopping a service; deleteScaleUsers, setFatMeasurementSwitch, switchUserScaleUser and
     * updateUserScaleIdentifyWeight refuse to act while it is null.
     */
    private QNBleDevice device;
    /**
     * User given with the current device; setFatMeasurementSwitch and
     * updateUserScaleIdentifyWeight need it non-null. Disconnecting does not clear it.
     */
    private QNUser user;
    /**
     * Callback of the file-based init in progress. InitTask reads it on its background thread and
     * clears it in onPostExecute.
     */
    private QNResultCallback resultCallback;
    /**
     * Per-key store of the last successful server fetch time, keyed by the app id in
     * requestDataFile; it limits network requests to one per 30 minutes.
     */
    private PrefsStore prefsStore;
    /**
     * Handler used for the delayed disconnect result and handed to DiscoveryReceiver; it runs on
     * the looper of the thread that created the singleton.
     */
    private ContextHandler handler;
    /**
     * App id from the latest initSdk call. decodeFileData compares the data file's id with it
     * ignoring case, and checkAppPackage compares it with AppConfig.APP_ID exactly.
     */
    private String appId;
    /**
     * Allowed package names, rebuilt from the data file's comma-separated list each time
     * decodeFileData accepts a file. An empty list lets any package pass checkAppPackage.
     */
    private List<String> packageNames = new ArrayList<>();
    /**
     * Created once by registerBleReceivers during init. Connect methods give it the current
     * device, and connectDeviceSetWiFi stores a Wi-Fi config on it that the type-140 branch of
     * connectDevice reads back.
     */
    private ConnectionReceiver connectionReceiver;
    /**
     * Exists only while setDataListener holds a non-null listener. Connect methods and
     * buildProtocolHandler fail with ERROR_MISS_DATA_LISTENER while it is null.
     */
    private DataReceiver dataReceiver;
    /**
     * Set by setQNBleOTAListener; connectUserScaleDevice and connectWspDevice require it only when
     * their config carries an OTA config.
     */
    private OtaReceiver otaReceiver;
    /**
     * Created together with dataReceiver in setDataListener and wrapping the same listener;
     * connect calls apply the same null rule to it.
     */
    private ScaleReceiver scaleReceiver;
    /**
     * Set by setKitchenDataListener; connectBleKitchenDevice refuses to run without it.
     */
    private KitchenReceiver kitchenReceiver;
    /**
     * Registered by setBleDeviceDiscoveryListener; startBleDeviceDiscovery needs it, and
     * stopBleDeviceDiscovery asks it to stop scanning.
     */
    private DiscoveryReceiver discoveryReceiver;
    /**
     * Receives the system adapter on/off broadcast. registerBleReceivers and setBleStateListener
     * share it: either may create it, and the latter may also unregister and null it.
     */
    private BleStateReceiver stateReceiver;
    /**
     * Kitchen scale of the last kitchen connection; disconnectByMac checks its mac before anything
     * else.
     */
    private QNBleKitchenDevice kitchenDevice;
    /**
     * Listener given to setBleDeviceDiscoveryListener. startBleDeviceDiscovery needs it non-null,
     * and stopBleDeviceDiscovery calls its onStopScan directly for broadcast-type devices.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * Wi-Fi details last built by connectUserScaleDevice or connectWspDevice from their config.
     */
    private WSPWiFIInfo wifiInfo;
    /**
     * Title and content stored by setNotificationInfo after init; both start as empty strings.
     */
    private String notifyTitle = "";
    private String notifyContent = "";
    /**
     * Macs already handled by registerWiFiBleDevice. The same list object is given to
     * WifiRegisterTask, and a mac found in it makes registerWiFiBleDevice answer OK without
     * sending a request.
     */
    private List<String> registeredMacs = new ArrayList<>();
    /**
     * Created on the first setBleRulerListener call and needed by connectRulerDevice;
     * disconnectByMac compares against the mac of its device.
     */
    private RulerReceiver rulerReceiver;

    /**
     * Private so that instances come only from InstanceHolder. It installs a new default QNConfig
     * in ConfigHolder, so a config stored there before the singleton exists is replaced. The
     * handler is built here on the calling thread.
     */
    private QNBleApi(Context context) {
        appContext = context.getApplicationContext();
        handler = new ContextHandler(context.getApplicationContext());
        prefsStore = PrefsStore.getInstance(context.getApplicationContext());
        ConfigHolder.getInstance().setConfig(new QNConfig());
    }

    /**
     * Called by the initSdk variants once their early checks pass; the null checks mean repeated
     * inits register each receiver only once. Connection events travel through
     * LocalBroadcastManager, which delivers only broadcasts sent inside this process. The adapter
     * state change is a system broadcast, so that receiver is registered on the context itself.
     */
    private void registerBleReceivers() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionReceiver();
            IntentFilter connIf = new IntentFilter();
            connIf.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            connIf.addAction("com.qingniu.ble.BROADCAST_ERROR");
            connIf.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            connIf.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
            connIf.addAction("com.qingniu.ble.DEVICE_READY");
            connIf.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, connIf);
        }

        // setBleStateListener may already have created this receiver, or unregistered and nulled
        // it; in the second case a later init registers a new one that has no listener.
        if (stateReceiver == null) {
            stateReceiver = new BleStateReceiver();
            IntentFilter stateIf = new IntentFilter();
            stateIf.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            appContext.registerReceiver(stateReceiver, stateIf);
        }
    }

    /**
     * Starts the enhanced advertising that QNConfig can request; it runs before a scan and before
     * a broadcast-scale connection. Advertising needs API level 21, so older systems skip it
     * without a log entry. The configured unit is converted with UnitTransform.bleToBroadcast and
     * sent with fixed address and code arguments.
     */
    private void advertiseBroadcast(QNConfig config) {
        if (Build.VERSION.SDK_INT >= 21) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "发送增强广播");
            // Both outcomes are ignored: a failure to advertise is not reported to any caller and
            // does not stop the scan or connection that follows.
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                    //发送广播成功
                }

                @Override
                public void onStartFailure() {
                    //广播出错
                }
            }).advertise(appContext, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    /**
     * Sets status only; initialized is cleared here and set again by verifyPackageName. The id
     * must equal AppConfig.APP_ID exactly, case included, unlike the case-insensitive test in
     * decodeFileData, and a null id gives ERROR_INVALIDATE_APP_ID. With packageNames empty any
     * package passes; otherwise the app's package must equal one entry in full. Example: with
     * entries a.b and c.d, package c.d gives OK and package c.d.e gives ERROR_PACKAGE_NAME.
     */
    private void checkAppPackage(String appId) {
        initialized = false;
        if (appId != null && appId.equals(AppConfig.APP_ID)) {
            if (packageNames.isEmpty()) {
                status = CheckStatus.OK;
                return;
            }
            String curPN = appContext.getPackageName();
            for (String pn : packageNames) {
                if (pn.equals(curPN)) {
                    status = CheckStatus.OK;
                    return;
                }
            }
            status = CheckStatus.ERROR_PACKAGE_NAME;
        } else {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
        }
    }

    /**
     * mac must be non-null; both public callers check it. The kitchen device is matched first,
     * then the ruler whose mac matches, and only then the connected scale.
     */
    private void disconnectByMac(String mac, final QNResultCallback callback) {
        if (null != kitchenDevice && mac.equals(kitchenDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(appContext).stopConnect();
        } else if (null != rulerReceiver && null != rulerReceiver.getDevice() && mac.equals(rulerReceiver.getDevice().getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice--断开围度尺的连接");
            TapeBleService.stop(appContext);
        } else if (device == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice--还没有设置连接设备就调用断开连接");
            status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        } else if (!mac.equals(device.getMac())) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        } else {
            // Type-120 devices that are not one-to-one run in the broadcast service. One-to-one
            // type-120 devices fall through to the last branch, which stops the broadcast service
            // as well.
            if (device.getDeviceType() == 120 && !device.getOneToOne()) {
                ScaleBroadcastService.stop(appContext);
            } else if (device.getDeviceType() == 140) {
                // Type 140 is split by isVaScale, the same test connectDevice uses to choose
                // between the VA manager and the WSP service.
                if (device.isVaScale()){
                    ScaleVAManagerService.getInstance(appContext).stopConnect();
                }else{
                    ScaleWspBleService.stop(appContext);
                }
            } else if (device.getDeviceType() == 160) {
                HeightScaleBleService.stop(appContext);
            } else {
                ScaleBleService.stop(appContext);
                ScaleBroadcastService.stop(appContext);
                ScaleFoodietManager.getInstance(appContext).stopConnect();
            }
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice方法调用");
        // The result and the clearing of device wait 200 ms on handler. This delay also runs for
        // the kitchen and ruler branches, so disconnecting either of them clears the scale held in
        // device as well.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                device = null;
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
            }
        }, 200);
    }

    /**
     * Unpacks the encoded text with YLPacker, parses it into FileData and checks it before storing
     * it. isLocalData is true when the text is the server copy read back by requestDataFile, and
     * false for the app's first data file read by InitTask.
     */
    private void decodeFileData(String encodeData, boolean isLocalData, QNResultCallback callback) {
        String data = YLPacker.unpack(encodeData);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.7", "decodeFileData：" + data);
        FileData fileData = FileDataParser.parse(data);
        // A parse failure is reported as ERROR_INIT_FILE and nothing is stored.
        if (fileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "decodeFileData--解析出来的数据异常：" + data);
            status = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.7", "decodeFileData--fileData：" + fileData.toString());

        // A cached copy that is older than the config in memory, or that carries a different app
        // id, is dropped, and the check runs on what is already loaded. Example:
        // AppConfig.updateTimeStamp 200 and a file timestamp of 150 skip the file.
        if (isLocalData && (AppConfig.updateTimeStamp > fileData.getUpdateTimeStamp() || !AppConfig.APP_ID.equals(fileData.getAppId()))) {
            verifyPackageName(callback);
            return;
        } else if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        } else if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
            status = CheckStatus.ERROR_PACKAGE_NAME;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        AppConfig.saveFileData(fileData);
        // A server check is made only for server type 0 and only for the first file, so the cached
        // copy that requestDataFile loads back does not start another request.
        boolean needRequestServer = (fileData.getServerType() == 0) && !isLocalData;
        packageNames.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            // Example: "a.b,c.d" becomes the two entries a.b and c.d. Spaces are kept, so "a.b,
            // c.d" gives " c.d", which no package name equals.
            packageNames.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
        }
        // Both branches answer the callback from the local check first. The server branch then
        // calls requestDataFile on the same thread, and its reload can end in another
        // verifyPackageName, so one init can deliver two results to the callback.
        if (needRequestServer) {
            QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
            verifyPackageName(callback);
            requestDataFile(this.appId, callback);
        } else {
            verifyPackageName(callback);
            QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
        }
    }

    /**
     * Shared precheck for scan and connect calls: it reports the first failure to callback and
     * returns false. The order is BLE support, then adapter on, then location permission. The
     * location checks are skipped when QNConfig sets notCheckGPS or BleUtils reports Android 12
     * mode. Location services being off is only logged, and the method still returns true.
     */
    private boolean checkBleEnvironment(QNResultCallback callback) {
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "checkBle--不支持蓝牙BLE");
            return false;
        } else if (!BleUtils.isEnable(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "checkBle--没有开启蓝牙");
            return false;
        }

        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        boolean notCheckGPS = false;
        if (qnConfig != null) {
            notCheckGPS = qnConfig.isNotCheckGPS();
        }
        boolean forceNoGps = false;
        if (BleUtils.isRunOnAndroid12Mode(appContext)) {
            forceNoGps = true;
        }
        if (!forceNoGps && !notCheckGPS) { // 12及以上绕过定位功能
            if (!BleUtils.hasLocationPermission(appContext)) {
                status = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(status.getCode(), status.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "checkBle--没有定位权限");
                return false;
            } else if (!BleUtils.isLocationOpen(appContext)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return true;
    }

    /**
     * Registers dataReceiver, which setDataListener assigns just before calling this. The
     * connection-state action is also in the scale receiver's filter, so both receivers get each
     * such broadcast.
     */
    private void registerDataReceivers() {
        IntentFilter dataIf = new IntentFilter();
        dataIf.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        dataIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        dataIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        dataIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        dataIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        dataIf.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataReceiver, dataIf);
    }

    /**
     * Last step of the init flow. On success a default ScanConfig is installed before initialized
     * is set. The callback is null-checked here, and its result repeats status as checkAppPackage
     * set it.
     */
    private void verifyPackageName(final QNResultCallback callback) {
        checkAppPackage(this.appId);
        if (status.equals(CheckStatus.OK)) {
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            initialized = true;
            if (null != callback) {
                callback.onResult(status.getCode(), status.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "包名校验成功");
        } else {
            initialized = false;
            if (null != callback) {
                callback.onResult(status.getCode(), status.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "包名校验失败：" + status.getMsg());
        }
    }

    /**
     * Refreshes the data file from the server for key, which is the app id, at most once per 30
     * minutes. A fetched response is written to disk in its packed form and read back through
     * loadDataFile as local data, so the server copy goes through the same unpacking and checks as
     * the first file.
     */
    private void requestDataFile(String key, QNResultCallback callback) {
        // 半小时内请求过则直接读取本地文件
        boolean requestedRecently = (System.currentTimeMillis() - prefsStore.getLong(key, 0L)) < 1800000L;
        if (requestedRecently) {
            loadDataFile(DataFileStore.getFilePath(appContext), true, callback);
        } else {
            try {
                String result = HttpDataClient.fetch(key);
                String result2 = YLPacker.unpack(result);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "请求结果:", result2);
                JSONObject jsonResult = new JSONObject(result2);
                // Code 50000 rejects the app id. Code 20001 means the server reports too many
                // requests; it is turned into an exception so it reaches the same fallback as a
                // network error. Any other code counts as success.
                String code = jsonResult.getString("code");
                if (code.equalsIgnoreCase("50000")) {
                    status = CheckStatus.ERROR_INVALIDATE_APP_ID;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else if (code.equalsIgnoreCase("20001")) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "请求服务器数据时，服务器提示频繁");
                    throw new Exception("请求服务器数据时，服务器提示频繁");
                } else {
                    // The fetch time is saved before the write, so a failed write still holds off
                    // the next fetch for 30 minutes.
                    prefsStore.putLong(key, System.currentTimeMillis());
                    if (!DataFileStore.writeFile(appContext, result)) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "写文件到本地时出错");
                        throw new Exception("写文件到本地时出错");
                    } else {
                        loadDataFile(DataFileStore.getFilePath(appContext), true, callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "请求异常" + e.getLocalizedMessage());
                // Fallback: with no cached file only the config already in memory is checked; with
                // one, the cached copy is decoded again.
                if (!DataFileStore.hasLocalFile(appContext)) {
                    QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                    verifyPackageName(callback);
                } else {
                    loadDataFile(DataFileStore.getFilePath(appContext), true, callback);
                }
            }
        }
    }

    /**
     * Reads a data file, strips line breaks and surrounding whitespace, and passes non-empty text
     * to decodeFileData, which answers the callback from then on. A missing file or empty content
     * ends in ERROR_FIRST_DATA_FILE_URI.
     */
    private void loadDataFile(String firstDataFilePath, boolean isLocalData, QNResultCallback callback) {
        if (!DataFileStore.isFileExist(appContext, firstDataFilePath)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "initSdk--初始化文件地址错误," + "firstDataFilePath:" + firstDataFilePath);
        } else {
            String fileData = DataFileStore.readFile(appContext, firstDataFilePath);
            // initSdk with inline text strips its input the same way before unpacking.
            fileData = fileData.replaceAll("\\n", "").trim();
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "initSdk--初始化文件读取数据:" + fileData + "；isLocal：" + isLocalData);
            if (fileData == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "initSdk--初始化文件地址错误");
            } else {
                if (!fileData.isEmpty()) {
                    decodeFileData(fileData, isLocalData, callback);
                    return;
                }
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "initSdk--初始化文件读取数据异常,数据为空");
            }
        }
        // Reached for a missing file or for content that is empty after stripping; the decode path
        // returns above.
        status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * Covers user-management replies for both the WSP and VA scale families (register, delete,
     * visit, sync complete), along with serial number, bow location and serial, reset, identify
     * weight, user-scale config and supported-function results.
     */
    private void registerScaleReceivers() {
        IntentFilter scaleIf = new IntentFilter();
        scaleIf.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_SN");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");
        scaleIf.addAction("com.qingniu.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleReceiver, scaleIf);
    }

    /**
     * Counterpart of advertiseBroadcast, called by stopBleDeviceDiscovery when enhanced
     * advertising is on; it has the same API level 21 guard and empty callbacks.
     */
    private void stopAdvertise() {
        if (Build.VERSION.SDK_INT >= 21) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                    //发送广播成功
                }

                @Override
                public void onStartFailure() {
                    //广播出错
                }
            }).stop(appContext);
        }
    }

    /**
     * @param context 初始化的上下文
     * @return QNBleApi实例
     */
    public static QNBleApi getInstance(Context context) {
        // Creates the singleton on the first call; later calls ignore the context passed in. The
        // first caller's thread is the one whose looper handler uses.
        InstanceHolder.init(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * 只针对支持广播的QNBleBroadcastDevice，返回QNBleBroadcastDevice
     *
     * @param device 蓝牙设备
     * @param rssi   蓝牙的信号
     * @param record 未解析的广播包
     * @return
     */
    public QNBleBroadcastDevice buildBroadcastDevice(BluetoothDevice device, int rssi, byte[] record, QNResultCallback callback) {
        // Requires init, then classifies the advertisement the same way buildKitchenDevice does,
        // but accepts only the broadcast types.
        if (!initialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildDevice--还未初始化就调用了此方法");
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // The raw advertising bytes are parsed into a ScanRecord and wrapped with device and rssi,
        // so the scale classifiers used during scanning can run on them.
        ScanRecord record1 = ScanRecord.parseFromBytes(record);
        ScanResult result = new ScanResult(device, record1, rssi);
        int type = ScaleBleUtils.checkScaleType(result);
        // Both the QN-scale test and ScanFilter2 must accept the result; a refusal from either is
        // reported as ERROR_ILLEGAL_ARGUMENT.
        if (!ScaleBleUtils.isQNScale(result) || !ScanFilter2.accept(result)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildBroadcastDevice--参数异常");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Types 120 and 121 give a broadcast device; a valid scale of any other type gives
        // ERROR_DEVICE_TYPE.
        if (type == 121 || type == 120) {
            QNBleBroadcastDevice broadcastDevice = new QNBleBroadcastDevice();
            broadcastDevice.buildData(appContext, result);
            status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
            return broadcastDevice;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildBroadcastDevice--不是广播秤");
        status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
        return null;
    }

    /**
     * 构建QNBleDevice对象
     *
     * @param device
     * @return
     */
    public QNBleDevice buildDevice(BluetoothDevice device, int rssi, byte[] record, QNResultCallback callback) {
        // With no callback there is nowhere to report errors, so the call returns null with only a
        // log entry.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildDevice--callback==null");
            return null;
        }
        if (!initialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildDevice--还未初始化就调用了此方法");
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // A null device or null advertisement bytes stop here, before parsing.
        if (device == null || record == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildDevice--参数为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // parseBroadcast returns null for data it cannot use. On success the device is returned
        // without a callback, unlike the other builders, which report OK.
        QNBleDevice qnBleDevice = new QNBleDevice().parseBroadcast(device, rssi, record);
        if (qnBleDevice == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildDevice--广播数据异常");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        return qnBleDevice;
    }

    /**
     * Builds a device from a mac and model id alone, with no advertisement, no init check and no
     * callback.
     */
    public QNBleDevice buildFlutterDevice(String mac, String prdModeId) {
        return new QNBleDevice().init(mac, prdModeId);
    }

    /**
     * 构建QNBleKitchenDevice对象
     *
     * @param device
     * @return
     */
    public QNBleKitchenDevice buildKitchenDevice(BluetoothDevice device, int rssi, byte[] record, QNResultCallback callback) {
        // Requires init, then classifies the advertisement as buildBroadcastDevice does.
        if (!initialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }

        ScanRecord record1 = ScanRecord.parseFromBytes(record);
        ScanResult result = new ScanResult(device, record1, rssi);
        int type = ScaleBleUtils.checkScaleType(result);
        if (!ScaleBleUtils.isQNScale(result) || !ScanFilter2.accept(result)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildKitchenDevice--参数异常");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Types 123 and 101 both yield a kitchen device; the flag given to buildData is false for
        // 123 and true for 101.
        if (type == 123) {
            QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
            kitchenDevice.buildData(result, false);
            status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
            return kitchenDevice;
        } else if (type == 101) {
            QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
            kitchenDevice.buildData(result, true);
            status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
            return kitchenDevice;
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildKitchenDevice--不是厨房秤");
            status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
    }

    /**
     * 获取连接设备用的hander 需设置连接的user和device信息
     *
     * @param user     用户信息
     * @param delegate 设置连接的通道
     * @return BleProtocolHandler
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser user, final QNBleProtocolDelegate delegate, QNResultCallback callback) {
        // Checks init, device mac, user, delegate and the two data receivers in that order, then
        // records device and user on the receivers as connectDevice does. Instead of starting a
        // scale service, it returns a QNBleProtocolHandler built from the filled BleScale and
        // BleUser, which works through delegate.
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildProtocolHandler---------------");
        if (!initialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildProtocolHandler--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildProtocolHandler--user==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (delegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildProtocolHandler--delegate==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (this.dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildProtocolHandler--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (this.scaleReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildProtocolHandler--mScaleEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        // toBleUser returns null for an unusable gender, reported as ERROR_USER_GENDER. This runs
        // before device and user are stored, so a refused user leaves the previous ones in place.
        BleUser bleUser = user.toBleUser(user, device.isUserScale());
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildProtocolHandler--qnUser中的性别设置异常");
            status = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        this.device = device;
        this.user = user;
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(user);
        }
        // The unit from QNConfig, or 0 when there is no config, is written into the shared
        // ScaleConfigManager config, so it also applies to later connections until another call
        // changes it.
        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        int unit = UnitUtils.convertUnit(qnConfig == null ? 0 : qnConfig.getUnit());
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);
        BleScale bleScale = new BleScale();
        // Algorithm rule also used by connectDevice, connectUserScaleDevice, connectWspDevice and
        // switchUserScaleUser: -1 for the shape/goal pair is an error, 0 or 10 fall back to the
        // device default, and a valid selfhood on the user overrides either result. Example: the
        // pair gives 10 and the device default is 3, so the result is 3 without a valid selfhood
        // and 5 with a valid selfhood of 5. A failure here leaves device and user already stored.
        int algorithm = AlgorithmUtils.getAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildProtocolHandler--匹配算法失败:" + status.getMsg());
            return null;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        // Category 126 for type 160, otherwise 130 for a Wi-Fi-capable device, otherwise 100.
        bleScale.setScaleCategory(device.getDeviceType() == 160 ? 126 : (device.isSupportWifi() ? 130 : 100));
        bleScale.setModelId(device.getModeId());
        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        return new QNBleProtocolHandler(bleScale, bleUser, device, delegate, appContext);
    }

    /**
     * 构建当前用户设置
     *
     * @param userId           用户身份ID
     * @param userHeight       用户身高 单位cm
     * @param gender           性别
     * @param birthday         出生日期
     * @param athleteType      模式，0或1
     * @param userShape        用户体型
     * @param userGoal         用户健身目标
     * @param clothesWeight    衣服重量 单位kg
     * @param index            体重计中存储数据的序号
     * @param secret           用户私密数据
     * @param indicateConfig   内部指示灯配置
     * @param qnResultCallback
     */
    public QNUser buildUser(String userId, int userHeight, String gender, Date birthday, int athleteType, UserShape userShape, UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig, QNResultCallback qnResultCallback) {
        // Checks run in a fixed order and stop at the first failure: callback, init, shape, goal,
        // gender, id, birthday, athlete type, shape/goal pair, clothes weight, index, secret.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--callback==null");
            return null;
        }
        if (!initialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--还未初始化SDK就调用了此方法");
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--userShape==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--userGoal==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Gender must be exactly the lowercase string male or female; other spellings such as Male
        // are refused.
        if (gender == null || !(gender.equals("male") || gender.equals("female"))) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--设置gender异常;gender:" + gender);
            status = CheckStatus.ERROR_USER_GENDER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--userId==null");
            status = CheckStatus.ERROR_USER_ID_EMPTY;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (birthday == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--birthDay==null");
            status = CheckStatus.ERROR_USER_BIRTHDAY;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // A negative compareWithToday result refuses the birthday.
        if (DateUtils2.compareWithToday(birthday) < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--设置birthDay异常;birthDay:" + DateUtils2.format(birthday));
            status = CheckStatus.ERROR_USER_BIRTHDAY;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Only 0 and 1 are accepted.
        if (athleteType != 0 && athleteType != 1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--模式设置参数异常");
            status = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // The pair is checked here so an unsupported shape and goal are caught when the user is
        // built; the number itself is not kept.
        int algorithm = AlgorithmUtils.getAlgorithm(userShape, userGoal);
        if (algorithm == -1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Negative values are refused. Zero passes, and zero is the value the shorter overloads
        // use.
        if (clothesWeight < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--clothesWeight小于0:" + clothesWeight);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (index < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--index:" + index);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (secret < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "buildUser--secret:" + secret);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // indicateConfig may be null, which is what each shorter overload passes.
        QNUser user = new QNUser().init(userId, userHeight, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, indicateConfig);
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "构建用户:" + user);
        // A local OK is reported, so the shared status keeps whatever the previous call set.
        CheckStatus okStatus = CheckStatus.OK;
        qnResultCallback.onResult(okStatus.getCode(), okStatus.getMsg());
        return user;
    }

    /**
     * 构建当前用户设置
     *
     * @param userId         用户身份ID
     * @param userHeight     用户身高 单位cm
     * @param gender         性别
     * @param birthday       出生日期
     * @param userShape      用户体型
     * @param userGoal       用户健身目标
     * @param clothesWeight  衣服重量 单位kg
     * @param index          体重计中存储数据的序号
     * @param secret         用户私密数据
     * @param qnResultCallback
     */
    public QNUser buildUser(String userId, int userHeight, String gender, Date birthday, int athleteType, UserShape userShape, UserGoal userGoal, double clothesWeight, int index, int secret, QNResultCallback qnResultCallback) {
        // Full form without an indicator config.
        return buildUser(userId, userHeight, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, null, qnResultCallback);
    }

    /**
     * 构建当前用户设置
     *
     * @param userId         用户身份ID
     * @param userHeight     用户身高 单位cm
     * @param gender         性别
     * @param birthday       出生日期
     * @param userShape      用户体型
     * @param userGoal       用户健身目标
     * @param clothesWeight  衣服重量 单位kg
     */
    public QNUser buildUser(String userId, int userHeight, String gender, Date birthday, int athleteType, UserShape userShape, UserGoal userGoal, double clothesWeight, QNResultCallback qnResultCallback) {
        // index and secret default to 0.
        return buildUser(userId, userHeight, gender, birthday, athleteType, userShape, userGoal, clothesWeight, 0, 0, qnResultCallback);
    }

    /**
     * 构建当前用户设置
     *
     * @param userId     用户身份ID
     * @param userHeight 用户身高 单位cm
     * @param gender     性别
     * @param birthday   出生日期
     * @param userShape  用户体型
     * @param userGoal   用户健身目标
     */
    public QNUser buildUser(String userId, int userHeight, String gender, Date birthday, int athleteType, UserShape userShape, UserGoal userGoal, QNResultCallback qnResultCallback) {
        // Clothes weight defaults to 0.0, and index and secret to 0.
        return buildUser(userId, userHeight, gender, birthday, athleteType, userShape, userGoal, 0.0, 0, 0, qnResultCallback);
    }

    /**
     * 构建当前用户设置
     *
     * @param userId     用户身份ID
     * @param userHeight 用户身高 单位cm
     * @param gender     性别
     * @param birthday   出生日期
     */
    public QNUser buildUser(String userId, int userHeight, String gender, Date birthday, int athleteType, QNResultCallback qnResultCallback) {
        // Shape SHAPE_NONE and goal GOAL_NONE, with clothes weight, index and secret all 0.
        return buildUser(userId, userHeight, gender, birthday, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, qnResultCallback);
    }

    /**
     * 构建当前用户设置
     *
     * @param userId     用户身份ID
     * @param userHeight 用户身高 单位cm
     * @param gender     性别
     * @param birthday   出生日期
     * @param userShape  用户体型
     * @param userGoal   用户健身目标
     */
    public QNUser buildUser(String userId, int userHeight, String gender, Date birthday, UserShape userShape, UserGoal userGoal, QNResultCallback qnResultCallback) {
        // athleteType defaults to 0, and the other extras to 0.
        return buildUser(userId, userHeight, gender, birthday, 0, userShape, userGoal, 0.0, 0, 0, qnResultCallback);
    }

    /**
     * 构建当前用户设置
     *
     * @param userId     用户身份ID
     * @param userHeight 用户身高 单位cm
     * @param gender     性别
     * @param birthday   出生日期
     */
    public QNUser buildUser(String userId, int userHeight, String gender, Date birthday, QNResultCallback qnResultCallback) {
        // athleteType 0, no shape or goal, and all extras 0.
        return buildUser(userId, userHeight, gender, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, qnResultCallback);
    }

    /**
     * 连接厨房秤
     *
     * @param qnDevice         厨房秤设备
     * @param qnResultCallback 结果回调
     */
    public void connectBleKitchenDevice(QNBleKitchenDevice qnDevice, final QNResultCallback qnResultCallback) {
        // Checks callback, init, device mac, kitchen receiver and the Bluetooth environment in
        // that order. kitchenDevice is replaced only after all of them pass, so a failed call
        // leaves the previous kitchen scale recorded.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectBleKitchenDevice--callback==null");
            return;
        }
        if (!initialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectBleKitchenDevice");
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectBleKitchenDevice--" + status.getMsg());
            return;
        }

        if (qnDevice == null || TextUtils.isEmpty(qnDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectBleKitchenDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (kitchenReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectBleKitchenDevice--mKitchenEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (!checkBleEnvironment(qnResultCallback)) return;

        this.kitchenDevice = qnDevice;
        kitchenReceiver.setDevice(qnDevice);
        BleScale mBleScale = new BleScale();
        mBleScale.setMac(qnDevice.getMac());
        // Category 101 is used for each kitchen connection, whichever of the two kitchen types
        // buildKitchenDevice found.
        mBleScale.setScaleCategory(101);
        ScaleFoodietManager.getInstance(appContext).startConnect(mBleScale);
        // OK means the connection was started; connection progress and data arrive later through
        // kitchenReceiver.
        status = CheckStatus.OK;
        qnResultCallback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 连接设备
     *
     * @param qnDevice         BleDevice
     * @param qnResultCallback 结果回调
     */
    public void connectDevice(QNBleDevice qnDevice, QNUser user, final QNResultCallback qnResultCallback) {
        // Starts a connection to a non-kitchen scale; the service started depends on device type,
        // the one-to-one flag and the category. Checks come first, then device and user are
        // stored, then BleScale and BleUser are filled and handed to one service.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--callback==null");
            return;
        }
        if (!initialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice还未初始化就调用了此方法");
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--" + status.getMsg());
            return;
        }

        if (qnDevice == null || TextUtils.isEmpty(qnDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // A missing user is replaced by a fixed default profile: male, 170 cm, born 30 years
        // before today, no shape or goal, no extras. Unlike buildUser, this path runs no
        // validation on it.
        if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--qnUser==null,构建默认user");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            user = new QNUser().init("123456789", 170, "male", calendar.getTime(),
                    0,
                    UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "构建用户:" + user);
        }


        if (this.dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (this.scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "connectDevice--mScaleEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // The Bluetooth environment is checked after the receivers, so a missing listener is
        // reported even when Bluetooth is off.
        if (!checkBleEnvironment(qnResultCallback)) return;

        BleUser bleUser = user.toBleUser(user, qnDevice.isUserScale());
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
            status = CheckStatus.ERROR_USER_GENDER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // Stored before the algorithm check below, so an ERROR_USER_SHAPE_GOAL_TYPE failure leaves
        // device and user pointing at this call's values.
        this.device = qnDevice;
        this.user = user;
        if (this.connectionReceiver != null) {
            this.connectionReceiver.setDevice(qnDevice);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(qnDevice);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(qnDevice);
            scaleReceiver.setUser(user);
        }

        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        int unit = UnitUtils.convertUnit(qnConfig == null ? 0 : qnConfig.getUnit());

        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);


        BleScale mBleScale = new BleScale();
        // Same algorithm rule as buildProtocolHandler.
        int algorithm = AlgorithmUtils.getAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--匹配算法失败:" + status.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = qnDevice.getDefaultAlgorithm();
        }

        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "传入的用户信息 " + user);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "fmf: " + AppConfig.fmf);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--使用算法:" + algorithm);
        mBleScale.setAlgorithm(algorithm);
        mBleScale.setMac(qnDevice.getMac());
        mBleScale.setModelId(qnDevice.getModeId());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--秤类型:" + qnDevice.getDeviceType());
        // Category: a type-120 device that is not one-to-one gets 120, or 121 when
        // isSpecialBroadcast. Any other device gets 124 if one-to-one, else 130 with Wi-Fi, else
        // 100. Example: type 100 with Wi-Fi and not one-to-one gives 130.
        if (qnDevice.getDeviceType() == 120 && !qnDevice.getOneToOne()) {
            if (!qnDevice.isSpecialBroadcast()) {
                mBleScale.setScaleCategory(120);
            } else {
                mBleScale.setScaleCategory(121);
            }
        } else {
            mBleScale.setScaleCategory(qnDevice.getOneToOne() ? 124 :
                    (qnDevice.isSupportWifi() ? 130 : 100));
        }

        // 广播秤与一对一设备走广播服务
        if (qnDevice.getDeviceType() == 120 || qnDevice.getOneToOne()) {
            // forceNoGps starts from notCheckGPS and is forced on in Android 12 mode, matching
            // checkBleEnvironment. Enhanced advertising starts first when enabled, and the
            // config's duration is set to 0 before the broadcast service starts.
            QNConfig qnc = ConfigHolder.getInstance().getConfig();
            boolean forceNoGps = false;
            if (qnc != null) {
                forceNoGps = qnc.isNotCheckGPS();
                if (qnc.isEnhanceBleBroadcast()) {
                    advertiseBroadcast(qnc);
                }
                qnc.setDuration(0);
            }
            if (BleUtils.isRunOnAndroid12Mode(appContext)) {
                forceNoGps = true;
            }
            ScaleBroadcastService.start(appContext,
                    mBleScale, bleUser, forceNoGps);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--开启蓝牙广播秤连接服务");
        } else if (qnDevice.getDeviceType() == 140) {
            // Wi-Fi name, password and server url come from the config that connectDeviceSetWiFi
            // stored. The OTA url and encryption key come from a newly built default
            // QNUserScaleConfig.
            if (connectionReceiver != null) {
                QNWiFiConfig config1 = connectionReceiver.getWifiConfig();
                if (config1 != null) {
                    QNUserScaleConfig config2 = new QNUserScaleConfig();
                    WSPWiFIInfo wifiInfo = new WSPWiFIInfo();
                    wifiInfo.setWifiName(config1.getSsid());
                    wifiInfo.setWifiPassword(config1.getPwd());
                    wifiInfo.setServerUrl(config1.getServeUrl());
                    wifiInfo.setFotaUrl(config2.getOtaUrl());
                    wifiInfo.setEncryptionKey(config2.getEncryption());
                    mBleScale.setWspWiFIInfo(wifiInfo);

                }
            }
            // For type 140 the category chosen above is replaced by the device's own category.
            mBleScale.setScaleCategory(qnDevice.getCategory());
            mBleScale.setSupportWSPReadDeviceInfo(qnDevice.isSupportReadDeviceInfo());
            // The converted algorithm depends on athlete type, and sync and visitor mode are
            // forced on in this path. An eight-electrode device then overrides the algorithm with
            // 7.
            bleUser.setAlgorithm(AlgorithmUtils.convertAlgorithm(bleUser.getAthleteType(), algorithm));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);
            if (qnDevice.isSupportEightElectrodes()) {
                mBleScale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }

            if (qnDevice.isVaScale()){
                // A VA scale of category 128 gets visitor resistance adjust turned on. Non-VA
                // devices take both identify-weight and resistance-adjust support from the device
                // below.
                if (qnDevice.getCategory() == 128){
                    mBleScale.setSupportVisitorResistanceAdjust(true);
                }
                ScaleVAManagerService.getInstance(appContext).startConnect(appContext,mBleScale,bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--开启va蓝牙体脂秤连接服务");
            }else{
                mBleScale.setSupportIdentifyWeight(qnDevice.isSupportUpdateIdentifyWeight());

                mBleScale.setSupportVisitorResistanceAdjust(qnDevice.isSupportVisitorResistanceAdjust());
                ScaleWspBleService.start(appContext, mBleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--开启wsp蓝牙体脂秤连接服务");
            }

        } else if (qnDevice.isLefuScale()) {
            // This branch only logs and starts no service, and the method still reports OK below.
            try {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--乐福秤连接服务不存在");
            }
        } else if (qnDevice.getDeviceType() == 160) {
            HeightScaleBleService.start(appContext, mBleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--开启身高一体机连接服务");
        } else {
            // Category 127 forces algorithm 7 on both BleScale and BleUser and keeps the device's
            // own category instead of 100 or 130.
            if (qnDevice.getCategory() == 127) {
                mBleScale.setAlgorithm(7);
                bleUser.setAlgorithm(7);
                mBleScale.setScaleCategory(qnDevice.getCategory());
            }
            ScaleBleService.start(appContext, mBleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--开启蓝牙体脂秤连接服务");
        }
        // OK means a service start was requested; the connection outcome arrives later through the
        // receivers.
        status = CheckStatus.OK;
        qnResultCallback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 包含wifi信息的设备
     *
     * @param device
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser user, QNWiFiConfig wiFiConfig, QNResultCallback callback) {
        // Uses a local CheckStatus named status, so its failures are not written to the shared
        // field, while connectDevice later sets that field as usual. A type-140 device whose
        // config returns true from checkServerVail is refused with ERROR_WIFI_PARAMS before the
        // other checks run.
        CheckStatus status;
        if (device.getDeviceType() == 140 && wiFiConfig.checkServerVail()) {
            status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" +
                    CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + wiFiConfig.getServeUrl());
            return;
        }

        // Devices without Wi-Fi support are refused.
        if (!device.isSupportWifi()) {
            status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg());
            return;
        }

        // Only when password and SSID both pass is the config stored on connectionReceiver, where
        // the type-140 branch of connectDevice reads it back; all other checks then run inside
        // connectDevice.
        if (wiFiConfig.checkPWDVail() && wiFiConfig.checkSSIDVail()) {
            connectionReceiver.setWifiConfig(wiFiConfig);
            connectDevice(device, user, callback);
        } else {
            status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDeviceSetWiFi--参数错误：" + status.getMsg());
        }
    }


    /**
     * Requires an earlier setBleRulerListener call, which creates rulerReceiver; no init or
     * Bluetooth check runs here. The tape user is built from the ruler's mac, model id and
     * Bluetooth name with an empty user id, and OK means the service was started.
     */
    public void connectRulerDevice(QNBleRulerDevice qnDevice, QNResultCallback qnResultCallback) {
        if (null == rulerReceiver) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectRulerDevice--BleRulerListener==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        rulerReceiver.setDevice(qnDevice);

        TapeUser tapeUser = new TapeUser();
        tapeUser.setUserId("");
        tapeUser.setMac(qnDevice.getMac());
        tapeUser.setInternalModel(qnDevice.getModeId());
        tapeUser.setBluetoothName(qnDevice.getBluetoothName());

        TapeBleService.start(appContext, tapeUser);


        status = CheckStatus.OK;
        qnResultCallback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "connectRulerDevice--蓝牙连接服务开启成功,开始连接");

    }

    /**
     * Connects a type-140 user-management scale, applying registration, deletion, Wi-Fi and OTA
     * settings from userScaleConfig. It follows the same steps as connectWspDevice, but keeps the
     * device's own category, supports VA scales and turns a user list into slot deletions.
     */
    public void connectUserScaleDevice(QNBleDevice qnDevice, QNUserScaleConfig userScaleConfig, QNResultCallback qnResultCallback) {

        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--callback==null");
            return;
        }
        if (!initialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (qnDevice == null || TextUtils.isEmpty(qnDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (userScaleConfig == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "QNWspConfig--config==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // Only type 140 is accepted. The error uses a local status, so the shared field is
        // unchanged.
        int scaleType = qnDevice.getDeviceType();
        if (scaleType != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + status.getMsg());
            return;
        }
        // Outside visitor mode, isChange and isRegist may not both be true. Example: visitor
        // false, change true and regist true gives ERROR_ILLEGAL_ARGUMENT; with visitor true, the
        // same pair passes.
        if (!userScaleConfig.isVisitor() && (userScaleConfig.isChange() && userScaleConfig.isRegist())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (this.dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (this.scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--mScaleEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = userScaleConfig.getOtaConfig();
        // An OTA config is accepted only after setQNBleOTAListener has registered otaReceiver.
        if (otaConfig != null) {
            if (this.otaReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
                status = CheckStatus.ERROR_MISS_DATA_LISTENER;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }

        if (!checkBleEnvironment(qnResultCallback)) return;

        QNUser user = userScaleConfig.getCurUser();
        BleUser bleUser;
        // No current user means a connection for network setup only. The BleUser gets index and
        // key -1, visitor mode and sync off, and today as birthday, and it is wrapped in an empty
        // QNUser so the steps below have a user.
        if (null == user) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            user = new QNUser();
            user.setBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = user.toBleUser(user, qnDevice.isUserScale());
        }

        // Stored before the algorithm, secret, index and Wi-Fi checks below, so a failure in any
        // of them leaves this device and user recorded.
        this.device = qnDevice;
        this.user = user;
        if (this.connectionReceiver != null) {
            this.connectionReceiver.setDevice(qnDevice);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(qnDevice);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(qnDevice);
            scaleReceiver.setUser(user);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(qnDevice);
        }

        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        int unit = UnitUtils.convertUnit(qnConfig == null ? 0 : qnConfig.getUnit());

        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);
        BleScale mBleScale = new BleScale();
        // Same algorithm rule as the other connect paths.
        int algorithm = AlgorithmUtils.getAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--匹配算法失败:" + status.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = qnDevice.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "传入的用户信息 " + user);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "fmf: " + AppConfig.fmf);

        mBleScale.setAlgorithm(algorithm);
        mBleScale.setMac(qnDevice.getMac());
        mBleScale.setModelId(qnDevice.getModeId());
        mBleScale.setSupportBow(qnDevice.isSupportBow());
        // One exact Bluetooth name turns on a dedicated flag on the BleScale.
        if ("QardioBase X".equals(qnDevice.getBluetoothName())) {
            mBleScale.setQardioScale(true);
        }
        mBleScale.setDelayScreenOff(userScaleConfig.isDelayScreenOff());
        mBleScale.setReadSN(userScaleConfig.isReadSN());
        mBleScale.setSupportWSPReadSN(qnDevice.isSupportReadSN());
        // OTA data and version are copied into a WspOTAInfo only when an OTA config was given.
        if (otaConfig != null) {
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            mBleScale.setWspOTAInfo(otaInfo);
        }
        mBleScale.setSupportWSPReadDeviceInfo(qnDevice.isSupportReadDeviceInfo());

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--秤类型:" + qnDevice.getDeviceType());
        // The category comes from the device itself, unlike connectWspDevice, which fixes 131.
        mBleScale.setScaleCategory(qnDevice.getCategory());
        // The algorithm is converted for the user's athlete type; an eight-electrode device then
        // overrides it with 7.
        bleUser.setAlgorithm(AlgorithmUtils.convertAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
        if (qnDevice.isSupportEightElectrodes()) {
            mBleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // With a user list, every slot from 1 to 8 not held by a listed user is queued for
        // deletion. Example: listed indexes 2 and 5 mean slots 1, 3, 4, 6, 7 and 8 are passed to
        // setDeleteUser.
        if (userScaleConfig.getUserlist() != null) {
            List<Integer> regUserList = new ArrayList<>();
            for (QNUser qnUser : userScaleConfig.getUserlist()) {
                regUserList.add(qnUser.getIndex());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "当前已注册用户坑位" + qnUser.getIndex());
            }
            // 未注册的坑位全部删除
            List<Integer> indexs = new ArrayList<>();
            Integer[] integers = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8};
            for (Integer i : integers) {
                if (!regUserList.contains(i)) {
                    indexs.add(i);
                }
            }

            List<VisitUser> users = new ArrayList<>();
            for (Integer i : indexs) {
                VisitUser u = new VisitUser();
                u.setUserIndex(i);
                users.add(u);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "当前需删除的用户坑位" + i);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(users);
        }

        // An explicit delete list is passed to setDeleteUser after the slot list above, so when
        // both are present this call comes last.
        if (!userScaleConfig.getDeleteUsers().isEmpty()) {
            List<VisitUser> vs = new ArrayList<>();
            for (Integer i : userScaleConfig.getDeleteUsers()) {
                VisitUser u = new VisitUser();
                u.setUserIndex(i);
                vs.add(u);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(vs);
        }

        // The mode is set only for a real current user. Visitor turns on visitor mode and sync.
        // Register clears the index and needs a secret from 1 to 9999. Otherwise a non-visitor
        // user needs an index from 1 to 8, and isChange asks for the user's info to be synced.
        if (null != userScaleConfig.getCurUser()) {
            if (userScaleConfig.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (userScaleConfig.isRegist()) {
                bleUser.setUserIndex(-1);
                // Example: a secret of 0 or 10000 gives ERROR_USER_SECRET; 1 and 9999 pass.
                if (userScaleConfig.getCurUser().getSecret() < 1 || userScaleConfig.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--传入的用户secret错误：" + userScaleConfig.getCurUser().getSecret());
                    CheckStatus status = CheckStatus.ERROR_USER_SECRET;
                    qnResultCallback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            } else {
                if (!bleUser.isVisitorMode()) {
                    if (userScaleConfig.getCurUser().getIndex() < 1 || userScaleConfig.getCurUser().getIndex() > 8) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + userScaleConfig.getCurUser().getIndex());
                        CheckStatus status = CheckStatus.ERROR_USER_INDEX;
                        qnResultCallback.onResult(status.getCode(), status.getMsg());
                        return;
                    } else {
                        if (userScaleConfig.isChange()) {
                            bleUser.setNeedSyncUserInfo(true);
                        }
                    }
                }
            }
        }

        // Wi-Fi setup needs an SSID, a server url, an OTA url and an encryption key of exactly 16
        // characters; the password is passed on as given. Example: a 32-character key fails the
        // length check. Without a Wi-Fi config the scale gets no Wi-Fi info.
        if (userScaleConfig.getWifiConfig() != null) {
            if (TextUtils.isEmpty(userScaleConfig.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }

            if (TextUtils.isEmpty(userScaleConfig.getWifiConfig().getServeUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice-dataUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }

            if (TextUtils.isEmpty(userScaleConfig.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }

            if (TextUtils.isEmpty(userScaleConfig.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (userScaleConfig.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }

            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(userScaleConfig.getEncryption());
            wifiInfo.setFotaUrl(userScaleConfig.getOtaUrl());
            wifiInfo.setServerUrl(userScaleConfig.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(userScaleConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(userScaleConfig.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice-设置的WiFi信息为：" + wifiInfo);
            mBleScale.setWspWiFIInfo(wifiInfo);
        } else {
            mBleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice-配网信息为空");
        }

        // VA scales take a VaCustomConfig holding the fat and durability switches, plus a fat
        // grade from the area type. Other scales take the same switches in a WspCustomConfig and
        // start the WSP service.
        if (qnDevice.isVaScale()) {
            VaCustomConfig config1 = new VaCustomConfig();
            config1.setCloseMeasureFat(userScaleConfig.isCloseMeasureFat());
            config1.setEffectDurable(userScaleConfig.isLongTimeValid());
            bleUser.setVaCustomConfig(config1);

            // Asia gives fat grade 1; any other area type gives 2.
            if (userScaleConfig.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
                bleUser.setFatGrade(2);
            } else {
                bleUser.setFatGrade(1);
            }

            // VA scales of category 128 get visitor resistance adjust turned on; others keep the
            // BleScale default.
            if (qnDevice.getCategory() == 128) {
                mBleScale.setSupportVisitorResistanceAdjust(true);
            }
            ScaleVAManagerService.getInstance(appContext).startConnect(appContext, mBleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        }else{
            WspCustomConfig config1 = new WspCustomConfig();
            config1.setCloseMeasureFat(userScaleConfig.isCloseMeasureFat());
            config1.setEffectDurable(userScaleConfig.isLongTimeValid());
            bleUser.setWspCustomConfig(config1);

            mBleScale.setSupportIdentifyWeight(qnDevice.isSupportUpdateIdentifyWeight());
            mBleScale.setSupportVisitorResistanceAdjust(qnDevice.isSupportVisitorResistanceAdjust());
            ScaleWspBleService.start(appContext, mBleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
        }


        // OK means the service start was requested.
        status = CheckStatus.OK;
        qnResultCallback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 连接wsp设备
     *
     * @param qnDevice         BleDevice
     * @param qnResultCallback 结果回调
     */
    public void connectWspDevice(QNBleDevice qnDevice, QNWspConfig wspConfig, QNResultCallback qnResultCallback) {

        // Connects a WSP dual-mode scale. It differs from connectUserScaleDevice in fixing
        // category 131, never using the VA manager, copying display options onto the BleUser,
        // handling coordinates for bow-capable scales, and accepting dataUrl in place of a server
        // url.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--callback==null");
            return;
        }
        if (!initialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (qnDevice == null || TextUtils.isEmpty(qnDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (wspConfig == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "QNWspConfig--config==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        int scaleType = qnDevice.getDeviceType();
        // Only type 140 is accepted; the error uses a local status.
        if (scaleType != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + status.getMsg());
            return;
        }
        // Same change/register rule as connectUserScaleDevice.
        if (!wspConfig.isVisitor() && (wspConfig.isChange() && wspConfig.isRegist())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (this.dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (this.scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--mScaleEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = wspConfig.getOtaConfig();
        if (otaConfig != null) {
            if (this.otaReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--mQNBleOTAEventReceiver==null");
                status = CheckStatus.ERROR_MISS_DATA_LISTENER;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }

        if (!checkBleEnvironment(qnResultCallback)) return;

        QNUser user = wspConfig.getCurUser();
        BleUser bleUser;
        // Same network-setup-only user as in connectUserScaleDevice.
        if (null == user) {
            bleUser = new BleUser();

            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            user = new QNUser();
            user.setBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = user.toBleUser(user, qnDevice.isUserScale());
        }

        // The user's measureFat and indicateDis are inverted into close and hide flags; hide
        // weight and close heart rate come from wspConfig.
        bleUser.setCloseMeasureBodyFat(!user.isMeasureFat());
        bleUser.setHideIndicator(!user.isIndicateDis());
        bleUser.setHideWeight(wspConfig.isHideWeight());
        bleUser.setCloseHeartRate(wspConfig.isCloseHeartRate());

        // Coordinates are optional for bow-capable scales: if either one is empty the call only
        // logs and continues. Given values must both pass CoordinateUtils.isValid, and they are
        // written back to wspConfig in converted form, which changes the caller's object.
        if (qnDevice.isSupportBow()) {
            String longitude = wspConfig.getLongitude();
            String latitude = wspConfig.getLatitude();
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            } else {
                if (CoordinateUtils.isValid(longitude) && CoordinateUtils.isValid(latitude)) {
                    wspConfig.setLongitude(CoordinateUtils.convert(longitude));
                    wspConfig.setLatitude(CoordinateUtils.convert(latitude));
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    qnResultCallback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            }
        }

        // Stored before the algorithm, secret, index and Wi-Fi checks below.
        this.device = qnDevice;
        this.user = user;
        if (this.connectionReceiver != null) {
            this.connectionReceiver.setDevice(qnDevice);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(qnDevice);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(qnDevice);
            scaleReceiver.setUser(user);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(qnDevice);
        }

        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        int unit = UnitUtils.convertUnit(qnConfig == null ? 0 : qnConfig.getUnit());

        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);
        BleScale mBleScale = new BleScale();
        // Same algorithm rule as the other connect paths.
        int algorithm = AlgorithmUtils.getAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--匹配算法失败:" + status.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = qnDevice.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "selfhood:" + user.getSelfhood() + " fmf: " + AppConfig.fmf);
        mBleScale.setAlgorithm(algorithm);
        mBleScale.setMac(qnDevice.getMac());
        mBleScale.setModelId(qnDevice.getModeId());
        mBleScale.setSupportBow(qnDevice.isSupportBow());
        if ("QardioBase X".equals(qnDevice.getBluetoothName())) {
            mBleScale.setQardioScale(true);
        }
        mBleScale.setLongitude(wspConfig.getLongitude());
        mBleScale.setLatitude(wspConfig.getLatitude());
        mBleScale.setReadSN(wspConfig.isReadSN());
        mBleScale.setDelayScreenOff(wspConfig.isDelayScreenOff());
        mBleScale.setSupportWSPReadSN(qnDevice.isSupportReadSN());
        if (otaConfig != null) {
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            mBleScale.setWspOTAInfo(otaInfo);
        }
        mBleScale.setSupportWSPReadDeviceInfo(qnDevice.isSupportReadDeviceInfo());

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--秤类型:" + qnDevice.getDeviceType());
        // The category is fixed at 131, whatever the device's own category.
        mBleScale.setScaleCategory(131);
        bleUser.setAlgorithm(AlgorithmUtils.convertAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--使用算法:" + algorithm + ", 转化后的wsp算法：" + bleUser.getAlgorithm());
        if (qnDevice.isSupportEightElectrodes()) {
            mBleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // The explicit delete list is passed to WspUserDeleteConfig; with an empty list the delete
        // config is left as it was.
        if (!wspConfig.getDeleteUsers().isEmpty()) {
            List<VisitUser> vs = new ArrayList<>();
            for (Integer i : wspConfig.getDeleteUsers()) {
                VisitUser u = new VisitUser();
                u.setUserIndex(i);
                vs.add(u);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(vs);
        }

        // Same mode rules as connectUserScaleDevice, but the errors are the WSP-specific
        // ERROR_WSP_USER_SECRET and ERROR_WSP_USER_INDEX.
        if (null != wspConfig.getCurUser()) {
            if (wspConfig.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (wspConfig.isRegist()) {
                bleUser.setUserIndex(-1);
                if (wspConfig.getCurUser().getSecret() < 1 || wspConfig.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--传入的用户secret错误：" + wspConfig.getCurUser().getSecret());
                    CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                    qnResultCallback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            } else {
                if (!bleUser.isVisitorMode()) {
                    if (wspConfig.getCurUser().getIndex() < 1 || wspConfig.getCurUser().getIndex() > 8) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--QNWspConfig中传入的用户index错误：" + wspConfig.getCurUser().getIndex());
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                        qnResultCallback.onResult(status.getCode(), status.getMsg());
                        return;
                    } else {
                        if (wspConfig.isChange()) {
                            bleUser.setNeedSyncUserInfo(true);
                        }
                    }
                }
            }
        }

        if (wspConfig.getWifiConfig() != null) {
            if (TextUtils.isEmpty(wspConfig.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The server url may come from the Wi-Fi config or from dataUrl. When only dataUrl is
            // set, it is copied into the Wi-Fi config, changing the caller's object. Example: an
            // empty serveUrl with dataUrl set makes serveUrl equal dataUrl.
            if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(wspConfig.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice-dataUrl和ServeUrl 均为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(wspConfig.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice-将dataUrl赋值给ServeUrl");
                wspConfig.getWifiConfig().setServeUrl(wspConfig.getDataUrl());
            }
            if (TextUtils.isEmpty(wspConfig.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(wspConfig.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The key must be exactly 16 characters; the other fields follow the same rules as in
            // connectUserScaleDevice.
            if (wspConfig.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(wspConfig.getEncryption());
            wifiInfo.setFotaUrl(wspConfig.getOtaUrl());
            wifiInfo.setServerUrl(wspConfig.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(wspConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(wspConfig.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice-设置的WiFi信息为：" + wifiInfo);
            mBleScale.setWspWiFIInfo(wifiInfo);
        } else {
            mBleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice-配网信息为空");
        }

        // Identify-weight and resistance-adjust support come from the device before the WSP
        // service starts.
        mBleScale.setSupportIdentifyWeight(qnDevice.isSupportUpdateIdentifyWeight());

        mBleScale.setSupportVisitorResistanceAdjust(qnDevice.isSupportVisitorResistanceAdjust());
        ScaleWspBleService.start(appContext, mBleScale, bleUser);

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--开启wsp蓝牙体脂秤连接服务");
        status = CheckStatus.OK;
        qnResultCallback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "connectWspDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 有些值需要转化单位，可以用此方法
     *
     * @return 返回带单位的weight字符串
     */
    public String convertWeightWithTargetUnit(double weight, int unit) {
        // unit is the SDK's unit code. It is converted with UnitUtils.convertUnit, as the connect
        // methods do, before the weight is formatted with its unit text.
        return WeightFormatter.format(weight, UnitUtils.convertUnit(unit));
    }

    /**
     * Dispatches on the current device's category: 128, 129 and 134 go to the VA manager, 131 to
     * the WSP service, and 132 to the new WSP service. No device, any other category, or a false
     * return from the service all report ERROR_DEVICE_TYPE through a local status.
     */
    public void deleteScaleUsers(List<Integer> userIndexList, QNResultCallback qnResultCallback) {
        boolean isSuccess = false;
        if (null != device) {
            switch (device.getCategory()) {
                case 128:
                case 129:
                case 134:
                    isSuccess = ScaleVAManagerService.getInstance(appContext).deleteUser(userIndexList);
                    break;
                case 131:
                    isSuccess = ScaleWspBleService.deleteUser(appContext, userIndexList);
                    break;
                case 132:
                    isSuccess = ScaleNewWspService.deleteUser(appContext, userIndexList);
                    break;
            }
        }

        CheckStatus status = isSuccess ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        qnResultCallback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 断开连接
     */
    public void disconnectDevice(QNBleDevice device, final QNResultCallback qnResultCallback) {
        // Checks callback, init and a non-null device, then disconnects by the device's mac.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice--callback==null");
            return;
        }
        if (!initialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice--未初始化就调用了此方法");
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (device == null) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice--设置断开的设备为Null");
            return;
        }

        disconnectByMac(device.getMac(), qnResultCallback);
    }

    /**
     * A null or empty mac is refused; otherwise disconnectByMac decides which service to stop.
     */
    public void disconnectDevice(String mac, final QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice--callback==null");
            return;
        }
        if (!initialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "disconnectDevice--还未初始化就调用了此方法");
            return;
        }

        if (TextUtils.isEmpty(mac)) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "设置断开的设备mac为Null");
            return;
        }

        disconnectByMac(mac, qnResultCallback);
    }

    /**
     * Goes through the string overload, so init is required, and the ruler branch of
     * disconnectByMac matches the mac.
     */
    public void disconnectRulerDevice(QNBleRulerDevice qnDevice, QNResultCallback callback) {
        disconnectDevice(qnDevice.getMac(), callback);
    }

    /**
     * Rebuilds measurement data from plain values plus a packed hmac string. It returns null
     * unless the unpacked JSON agrees with the values: weight within 0.5, the same measure time,
     * an equal non-empty model id, the same heart rate and equal resistances. A JSON error also
     * returns null.
     */
    public QNScaleData generateScaleData(QNUser user, String modelId, double weight, int resistance, int resistance500, int heartRate, String hmac, Date measureTime) {

        QNScaleStoreData scaleStoreData = new QNScaleStoreData();

        String dataJson = YLPacker.unpack(hmac);
        QNLogUtils.error("dataJson=", dataJson);
        if (dataJson == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "hmac 不合法，无法进行解析");
            return null;
        }
        String hMac;
        int hOfficialMode;
        int hMeasureMode;
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            String hModel_id = jsonObject.getString("model_id");
            Double hWeight = jsonObject.getDouble("weight");
            Object hMeaureTime = jsonObject.get("measure_time");
            int hResistance50 = jsonObject.getInt("resistance_50");
            int hResistance500 = jsonObject.getInt("resistance_500");
            int hHeartRate = jsonObject.getInt("heart_rate");
            // mac, category and user_scale_flag are optional and default to empty or 0. The other
            // keys are required, and a missing one ends in the JSONException branch.
            hMac = jsonObject.has("mac") ? jsonObject.getString("mac") : "";
            hOfficialMode = jsonObject.has("category") ? jsonObject.getInt("category") : 0;
            hMeasureMode = jsonObject.has("user_scale_flag") ? jsonObject.getInt("user_scale_flag") : 0;
            // Example: weight 70.3 against 70.0 differs by 0.3 and passes; 70.6 differs by 0.6 and
            // returns null.
            if (Math.abs(hWeight - weight) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }
            String measureTimeStr;
            // measureTime is formatted to match the JSON's own form. A string is compared with
            // yyyy-MM-dd HH:mm:ss in the default time zone; any other value is compared with whole
            // seconds since the epoch. Example: 1,700,000,000,500 ms gives "1700000000".
            if (hMeaureTime instanceof String) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                measureTimeStr = sdf.format(measureTime);
            } else {
                measureTimeStr = String.valueOf(measureTime.getTime() / 1000);
            }
            boolean isLegitimateDevice = String.valueOf(hMeaureTime).equalsIgnoreCase(measureTimeStr);
            if (!isLegitimateDevice) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "上传时间不一致,measureTime=" + measureTimeStr + ",hMeaureTime=" + hMeaureTime);
                return null;
            }

            isLegitimateDevice = !TextUtils.isEmpty(hModel_id) && hModel_id.equals(modelId);
            if (!isLegitimateDevice) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModel_id + "modeId： " + modelId);
                return null;
            }
            isLegitimateDevice = hHeartRate == heartRate;
            if (!isLegitimateDevice) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }
            // Both sides are ints, so the 0.5 tolerance passes only on exact equality.
            isLegitimateDevice = Math.abs(resistance - hResistance50) <= 0.5 && Math.abs(resistance500 - hResistance500) <= 0.5;
            if (!isLegitimateDevice) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "阻抗不一致,resistance=" + resistance + ",hResistance_50=" + hResistance50);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "阻抗不一致,secResistance=" + resistance500 + ",hResistance_500=" + hResistance500);

                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        // The device record is built from the model id and the mac found in the JSON, not from a
        // scanned device.
        QNBleDevice device = new QNBleDevice().init(modelId, hMac);

        scaleStoreData.setUser(user);
        scaleStoreData.setWeight(weight);
        // Worked example: resistance 500 and resistance500 450 give resistance50 = 450×3 − 500×1.5
        // = 600 and resistance500 = 500×1.5 − 450 = 300. The string-built BigDecimal with HALF_UP
        // rounds halves up: resistance 501 gives 1350 − 751.5 = 598.5, which becomes 599.
        scaleStoreData.setResistance50(new BigDecimal(String.valueOf(resistance500 * 3 - resistance * 1.5)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        scaleStoreData.setResistance500(new BigDecimal(String.valueOf(resistance * 1.5 - resistance500)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        scaleStoreData.setHeartRate(heartRate);
        scaleStoreData.setCategory(hOfficialMode);
        scaleStoreData.setMeasureTime(measureTime);
        scaleStoreData.setUserScaleFlag(hMeasureMode);
        scaleStoreData.setDevice(device);

        return scaleStoreData.generateScaleData();
    }

    /**
     * When ConfigHolder has no config, a new default config is returned without being stored, so
     * changes to that object do not reach ConfigHolder.
     */
    public QNConfig getConfig() {
        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        return qnConfig == null ? new QNConfig() : qnConfig;
    }

    /**
     * 获取当前系统蓝牙状态
     *
     * @return QNBLEState的ordinal
     */
    public int getCurSystemBleState() {
        // Returns an ordinal of QNBLEState. It checks BLE support, then Bluetooth permission, then
        // whether the adapter is on; an exception while reading the adapter gives Unknown.
        QNBLEState state;
        if (!BleUtils.isSupportBLE(appContext)) {
            state = QNBLEState.Unsupported;
        } else if (!BleUtils.hasBlePermission(appContext)) {
            state = QNBLEState.Unauthiorized;
        } else {
            try {
                boolean onR = BleUtils.isEnable(appContext);
                if (onR) {
                    return QNBLEState.PoweredOn.ordinal();
                }
                state = QNBLEState.PoweredOff;
            } catch (Exception e) {
                state = QNBLEState.Unknown;
            }
        }

        return state.ordinal();
    }

    /**
     * 初始化SDK
     *
     * @param appId            申请的APPID
     * @param firstDataFile    本地第一个数据文件
     * @param qnResultCallback 初始化回调
     */
    public void initSdk(String appId, String firstDataFile, QNResultCallback qnResultCallback) {
        // Checks arguments and BLE support, then loads the data file on InitTask's background
        // thread, so the outcome reaches the callback later. The receivers are registered right
        // after the task starts, before the check has finished, and also when starting the task
        // throws.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--firstDataFile为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        // Only this overload copies the app id into BleScaleData.NOW_APP_ID.
        BleScaleData.NOW_APP_ID = appId;
        try {
            resultCallback = qnResultCallback;
            InitTask task = new InitTask(this);
            task.execute(firstDataFile);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "读取文件数据异常：" + e.toString());
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }

        registerBleReceivers();
    }

    /**
     * Decodes the given text on the calling thread with the same checks decodeFileData applies to
     * a first file: parse, case-insensitive app id, then the package substring test. It then
     * stores the data and runs the package check; no server request and no timestamp comparison
     * take place.
     */
    public void initSdk(String appId, String fileData, boolean isLocal, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (TextUtils.isEmpty(fileData)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "initSdk--fileContent为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        this.resultCallback = qnResultCallback;
        String data = YLPacker.unpack(fileData.replaceAll("\\n", "").trim());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "decodeFileData：" + data);
        FileData fileData1 = FileDataParser.parse(data);
        if (fileData1 == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "decodeFileData--解析出来的数据异常：" + data);
            status = CheckStatus.ERROR_INIT_FILE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        } else if (!this.appId.equalsIgnoreCase(fileData1.getAppId())) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "decodeFileData--APPID异常：" + fileData1.getAppId());
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        } else if (!TextUtils.isEmpty(fileData1.getPackageNameArray()) && !fileData1.getPackageNameArray().contains(appContext.getPackageName())) {
            status = CheckStatus.ERROR_PACKAGE_NAME;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "decodeFileData--包名异常：");
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        AppConfig.saveFileData(fileData1);
        verifyPackageName(qnResultCallback);
        registerBleReceivers();
    }

    /**
     * 初始化SDK
     *
     * @param appId            申请的APPID
     * @param firstDataFileUri 本地第一个数据文件Path
     * @param qnResultCallback 初始化回调
     */
    public void initSdk(String appId, URI firstDataFileUri, QNResultCallback qnResultCallback) {
        // Same as the path overload, but converts the URI to a file path first. new File(URI)
        // throws IllegalArgumentException for a URI that is not an absolute file URI, and that is
        // reported as ERROR_ILLEGAL_ARGUMENT.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (firstDataFileUri == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "initSdk--uri为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.7", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        try {
            File file = new File(firstDataFileUri);
            String filePath = file.getAbsolutePath();
            resultCallback = qnResultCallback;
            InitTask task = new InitTask(this);
            task.execute(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "uri异常：" + e.toString());
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
        registerBleReceivers();
    }

    /**
     * Estimates body data from weight alone when the loaded config allows it, otherwise returns
     * null; there is no init check. Asia gives 8 and any other area type gives 1 as the first
     * argument of initWithSecAthlete; height, age, gender and athlete type come from the user.
     */
    public QNScaleData physiqueCalculation(QNUser user, int areaType, double weight, Date measureTime) {
        if (!AppConfig.isPhysiqueEnabled()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "当前配置不支持体质推算");
            return null;
        }
        BleUser bleUser = user.toBleUser(user, false);
        BleScaleData data1 = new BleScaleData();
        data1.setWeight(weight);
        data1.setMeasureTime(measureTime);
        data1.initWithSecAthlete(areaType == QNAreaType.AreaTypeAsia.getCode() ? 8 : 1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        return new QNScaleData().convertDataWithPhysiqueCalculation(data1);
    }

    /**
     * Builds a map from internal model to model name for each entry of AppConfig.modelsList, plus
     * an update_time_stamp entry; duplicate internal models keep the last name.
     */
    public Map<String, String> readAuthDeviceInfoList(QNResultCallback callback) {
        if (!initialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "readAuthDeviceInfoList 还未初始化就调用了此方法");
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        Map<String, String> macList = new HashMap<>();
        macList.put("update_time_stamp", String.valueOf(AppConfig.updateTimeStamp));
        for (int i = 0; i < AppConfig.modelsList.size(); i++) {
            FileData.ModelsBean model = AppConfig.modelsList.get(i);
            macList.put(model.getInternalModel(), model.getModel());
        }
        CheckStatus status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        return macList;
    }

    /**
     * Only type-100 scales with Wi-Fi support are registered; type 140 gets its own error log. A
     * mac already in registeredMacs answers OK without a request. Otherwise WifiRegisterTask is
     * given the callback, the app id, the mac and the model id.
     */
    public void registerWiFiBleDevice(QNBleDevice device, QNResultCallback qnResultCallback) {
        if (device.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + status.getMsg());
            return;
        }

        if (device.getDeviceType() != 100 || !device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "registerWiFiBleDevice--设备异常，非双模称：" + status.getMsg());
            return;
        }

        if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
            status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        try {
            WifiRegisterTask task = new WifiRegisterTask(this, qnResultCallback, registeredMacs);
            task.execute(appId, device.getMac(), device.getModeId());
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "registerWiFiBleDevice--注册请求异常：" + e.toString());
            status = CheckStatus.ERROR_REGISTER_DEVICE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }


    /**
     * Sends a reset through the WSP service and reports ERROR_DEVICE_TYPE when it returns false.
     */
    public void restoreFactorySettingsCallback(QNResultCallback qnResultCallback1) {
        boolean b = ScaleWspBleService.reset(appContext);
        CheckStatus status = b ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        qnResultCallback1.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 设置设备连接状态监听
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        // Ignores the call silently when BLE is unsupported, before init, or with a null listener.
        // The receiver exists only after an init has registered it, and it also receives the
        // current device.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        } else if (!initialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        } else if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setBleConnectionChangeListener--listener==null");
            return;
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setBleConnectionChangeListener--设置连接状态监听");

        if (connectionReceiver != null) {
            connectionReceiver.setListener(listener);
            connectionReceiver.setDevice(device);
        }
    }

    /**
     * 设置扫描监听
     *
     * @param listener 扫描的监听回调
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        // null stops any running scan, unregisters the receiver and drops it. Any other listener
        // gets a fresh DiscoveryReceiver, so an existing one is unregistered first; failures while
        // unregistering are only printed.
        if (null == listener) {
            if (null != discoveryReceiver) {
                discoveryReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }

        if (null != discoveryReceiver) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        discoveryListener = listener;
        discoveryReceiver = new DiscoveryReceiver(listener, handler, appContext);
        IntentFilter discoveryIf = new IntentFilter();
        discoveryIf.addAction("action_device_appear");
        discoveryIf.addAction("action_start_scan");
        discoveryIf.addAction("action_stop_scan");
        discoveryIf.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(discoveryReceiver, discoveryIf);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * 设置厨房秤配置
     *
     * @param config
     */
    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        // The kitchen config lives in the KitchenConfigManager singleton, not in QNConfig.
        KitchenConfigManager.getInstance().setConfig(config);
    }

    /**
     * Creates and registers the ruler receiver once; later calls only swap the listener, and null
     * is stored as given.
     */
    public void setBleRulerListener(QNBleRulerListener qnBleRulerListener) {
        if (rulerReceiver == null) {
            rulerReceiver = new RulerReceiver();
            rulerReceiver.register(appContext);
        }
        rulerReceiver.setListener(qnBleRulerListener);
    }

    /**
     * 设置蓝牙适配器的监听
     */
    public void setBleStateListener(QNBleStateListener listener) {
        // Unsupported or unauthorized states are reported straight to the listener, and the
        // receiver is left unchanged. A null listener unregisters the adapter receiver, including
        // the one registerBleReceivers created.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setBleStateListener--手机设备不支持蓝牙BLE");
            if (null != listener) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        } else if (!BleUtils.hasBlePermission(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setBleStateListener--手机未打开蓝牙权限");
            if (null != listener) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }

        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setBleStateListener--listener==null");
            if (null != stateReceiver) {
                appContext.unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
            return;
        }

        if (null == stateReceiver) {
            stateReceiver = new BleStateReceiver();
            appContext.registerReceiver(stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        }
        stateReceiver.setListener(listener);
    }

    /**
     * 设置测量数据监听
     *
     * @param scaleDataListener
     */
    public void setDataListener(QNScaleDataListener scaleDataListener) {
        // Both data receivers wrap the same listener and are replaced together. null unregisters
        // both, after which connect calls fail with ERROR_MISS_DATA_LISTENER. New receivers start
        // with the current device and user.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }

        if (scaleDataListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setDataListener--listener==null");
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }

            if (scaleReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
                scaleReceiver = null;
            }
            return;
        }

        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "setDataListener--设置蓝牙数据监听");
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
        }
        dataReceiver = new DataReceiver(device, user, scaleDataListener);
        registerDataReceivers();

        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "setDataListener--设置秤事件监听");
        if (scaleReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
        }
        scaleReceiver = new ScaleReceiver(device, user, scaleDataListener);
        registerScaleReceivers();
    }

    /**
     * Needs a stored user and device. VA scales go to the VA manager and WSP scales to the WSP
     * service; any other case reports ERROR_DEVICE_TYPE.
     */
    public void setFatMeasurementSwitch(boolean fat6, boolean fat8, QNResultCallback callback) {
        boolean b = false;
        if (null != user && null != device) {

            if (device.isVaScale()) {
                b = ScaleVAManagerService.getInstance(appContext).setFatMeasurementSwitch(fat6, fat8);
            } else if (device.isWspScale()) {
                b = ScaleWspBleService.setFatMeasurementSwitch(appContext, fat6, fat8);
            }
        }
        CheckStatus status = b ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 设置是否忽略广播
     *
     * @param isIgnore
     */
    public void setIgnoreAdvertise(boolean isIgnore) {
        // Passes the flag straight to BleUtils.
        BleUtils.setIgnoreAdvertise(isIgnore);
    }

    /**
     * 设置厨房秤的数据监听 蓝牙连接通知 数据回调
     *
     * @param dataListener
     */
    public void setKitchenDataListener(QNBleKitchenDataListener dataListener) {
        // Same replace-or-remove pattern as setDataListener; the receiver takes food-scale data,
        // connection-state and error broadcasts.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }

        if (dataListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setKitchenDataListener--listener==null");
            if (kitchenReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
                kitchenReceiver = null;
            }
            return;
        }

        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "setKitchenDataListener--设置蓝牙数据监听");
        if (kitchenReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
        }
        kitchenReceiver = new KitchenReceiver(dataListener);
        IntentFilter dataIf = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        dataIf.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        dataIf.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(kitchenReceiver, dataIf);
    }

    /**
     * 给客户设置日志记录接口
     *
     * @param logListener
     */
    public void setLogListener(final QNLogListener logListener) {
        // maxFileSave is fixed at 1. A null logListener installs a wrapper that drops messages
        // rather than removing the external listener.
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public int maxFileSave() {
                return 1;
            }

            @Override
            public void onExternalLog(String msg) {
                if (null != logListener) {
                    logListener.onLog(msg);
                }
            }
        });
    }

    /**
     * 设置通知信息
     */
    public void setNotificationInfo(String title, String content, QNResultCallback callback) {
        // Before init it reports status as it stands without changing it: ERROR_NOT_INIT_SDK at
        // start, or the last failure. Title and content are stored as given, null included.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setNotificationInfo--callback==null");
            return;
        } else if (!initialized) {
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setNotificationInfo--" + status.getMsg());
            return;
        }
        this.notifyTitle = title;
        this.notifyContent = content;
        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * Same replace-or-remove pattern as setDataListener; the filter covers OTA start, upgrading,
     * progress, completion and failure, plus the general BLE error broadcast.
     */
    public void setQNBleOTAListener(QNBleOTAListener otaListener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }

        if (otaListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }
            return;
        }

        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "setQNBleOTAListener--设置蓝牙数据监听");
        if (otaReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
        }
        otaReceiver = new OtaReceiver(otaListener);
        IntentFilter otaIf = new IntentFilter("action_ota_start");
        otaIf.addAction("action_ota_upgrading");
        otaIf.addAction("action_ota_completed");
        otaIf.addAction("action_ota_failed");
        otaIf.addAction("action_ota_progress");
        otaIf.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otaReceiver, otaIf);
    }

    /**
     * 开启扫描
     *
     * @param qnResultCallback
     */
    public void startBleDeviceDiscovery(QNResultCallback qnResultCallback) {
        // Checks callback, init, discovery listener and receiver, then the Bluetooth environment.
        // GPS handling and enhanced advertising follow the same rule as the broadcast branch of
        // connectDevice, and OK means the scan service was asked to start.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "startBleDeviceDiscovery--callback为null");
            return;
        } else if (!initialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "startBleDeviceDiscovery还未初始化就调用了此方法");
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        } else if (null == discoveryListener || null == discoveryReceiver) {
            status = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        } else if (!checkBleEnvironment(qnResultCallback)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }

        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        boolean forceNoGps = false;
        if (qnConfig != null) {
            forceNoGps = qnConfig.isNotCheckGPS();
            if (qnConfig.isEnhanceBleBroadcast()) {
                advertiseBroadcast(qnConfig);
            }
        }
        if (BleUtils.isRunOnAndroid12Mode(appContext)) {
            forceNoGps = true;
        }
        BleScanService.startScan(appContext, SCAN_ID, forceNoGps);
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.7", "startBleDeviceDiscovery--开始蓝牙扫描");
        status = CheckStatus.OK;
        qnResultCallback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 停止扫描
     *
     * @param qnResultCallback 停止扫描回调
     */
    public void stopBleDeviceDiscovery(QNResultCallback qnResultCallback) {
        // Stops enhanced advertising first when it is enabled. With a discovery listener and a
        // current device of type 120, 121, 123 or 124, the scan is left running: only onStopScan
        // is sent and the current status is reported. Otherwise the discovery receiver stops
        // scanning, and the current status is reported.
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "进入stopBleDeviceDiscovery");
        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        if (qnConfig != null) {
            if (qnConfig.isEnhanceBleBroadcast()) {
                stopAdvertise();
            }
        }

        if(device!=null&&discoveryListener != null){
            if(device.getDeviceType() == 124
                    || device.getDeviceType() == 121
                    || device.getDeviceType() == 120
                    || device.getDeviceType() == 123){ // 说明是广播秤
                discoveryListener.onStopScan();
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "是广播秤 return");
                return;
            }
        }
        if (null != discoveryReceiver) {
            discoveryReceiver.stopScan();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "stopBleDeviceDiscovery--停止蓝牙扫描");
        }

        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "stopBleDeviceDiscovery--callback==null");
        } else {
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * @param qnUser switches userIndex user
     */
    public void switchUserScaleUser(QNUser qnUser, QNResultCallback callback) {
        // Sends a new user to the VA manager for the current device, using the same algorithm rule
        // and conversion as connectUserScaleDevice. With no device, or when the manager refuses,
        // ERROR_DEVICE_TYPE is reported.
        if (null != device) {
            BleUser bleUser = qnUser.toBleUser(qnUser, device.isUserScale());

            int algorithm = AlgorithmUtils.getAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
            if (algorithm == -1) {
                status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                callback.onResult(status.getCode(), status.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "connectUserScaleDevice--匹配算法失败:" + status.getMsg());
                return;
            } else if (algorithm == 0 || algorithm == 10) {
                algorithm = device.getDefaultAlgorithm();
            }
            if (qnUser.isSelfhoodValid()) {
                algorithm = qnUser.getSelfhood();
            }

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "切换到用户 " + qnUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "fmf: " + AppConfig.fmf);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "switchUserScaleUser--秤类型:" + device.getDeviceType());
            bleUser.setAlgorithm(AlgorithmUtils.convertAlgorithm(bleUser.getAthleteType(), algorithm));
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.7", "switchUserScaleUser--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
            if (device.isSupportEightElectrodes()) {
                bleUser.setAlgorithm(7);
            }

            boolean result = ScaleVAManagerService.getInstance(appContext).switchUser(bleUser);
            CheckStatus status = result ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * Needs a stored user and device. VA scales go to the VA manager and WSP scales to the WSP
     * service; any other case reports ERROR_DEVICE_TYPE.
     */
    public void updateUserScaleIdentifyWeight(double identifyWeight, QNResultCallback callback) {
        boolean b = false;
        if (null != user && null != device) {

            if (device.isVaScale()) {
                b = ScaleVAManagerService.getInstance(appContext).identifyWeight(identifyWeight);
            } else if (device.isWspScale()) {
                b = ScaleWspBleService.identifyWeight(appContext, identifyWeight);
            }
        }
        CheckStatus status = b ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * Holder for the singleton; init creates it only when absent, using the context of the first
     * call.
     */
    private static class InstanceHolder {

        private static QNBleApi instance;

        private static void init(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Runs loadDataFile off the calling thread with isLocalData false; all results reach
     * resultCallback from inside that call. onPostExecute clears resultCallback once the work is
     * done.
     */
    private static class InitTask extends AsyncTaskBase<String, Integer, Void, QNBleApi> {

        public InitTask(QNBleApi bleApi) {
            super(bleApi);
        }

        @Override
        protected Void doInBackground(QNBleApi bleApi, String... params) {
            String filePath = params[0];
            // An empty path or a missing callback ends the task with only a log entry.
            if (TextUtils.isEmpty(filePath) || bleApi.resultCallback == null) {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + filePath);
                return null;
            }
            bleApi.loadDataFile(params[0], false, bleApi.resultCallback);
            return null;
        }

        @Override
        protected void onPreExecute(final QNBleApi bleApi) {

        }

        @Override
        protected void onPostExecute(QNBleApi bleApi, Void result) {
            bleApi.resultCallback = null;
        }
    }

    /**
     * Handler that holds the context only through a WeakReference; this class uses it through
     * postDelayed and passes it to DiscoveryReceiver.
     */
    private static class ContextHandler extends Handler {

        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
        }
    }
}
