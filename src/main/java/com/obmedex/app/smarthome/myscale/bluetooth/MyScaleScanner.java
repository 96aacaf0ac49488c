/*
 * Finds scales over Bluetooth LE through QNBleApi and reports them to a single listener. setup
 * must run before scan, because it stores the context, the SDK instance and the discovery listener
 * that scan installs. The discovery callbacks keep two parallel lists, app-level devices and the
 * matching SDK devices, deduplicated by MAC, and pass scan state and list changes on.
 * MyScaleConnector reads the SDK list to turn a chosen device into one it can connect to. Every
 * scan call also reapplies the SDK logging switch stored in SharedPreferences.
 */
package com.obmedex.app.smarthome.myscale.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.obmedex.app.smarthome.IScanner;
import com.obmedex.app.smarthome.SmartHomeDevice;
import com.obmedex.app.smarthome.myscale.Constants;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyScaleScanner implements IScanner {
    private static final String TAG = "MyScaleScanner";
    private Context context;
    private QNBleApi qnBleApi;
    private QNBleDeviceDiscoveryListener discoveryListener;
    private SharedPreferences sharedPreferences;

    private boolean isScanning = false;
    private int scanTimeout = 30;
    /**
     * Holds the same devices as qnBleDeviceList, at the same positions, since both are appended
     * together and cleared together.
     */
    private List<SmartHomeDevice> deviceList = new ArrayList<SmartHomeDevice>();
    private List<QNBleDevice> qnBleDeviceList = new ArrayList<QNBleDevice>();
    /**
     * Only one listener is kept; registering replaces the previous one.
     */
    private OnStateChangeListener stateChangeListener;

    private static MyScaleScanner instance = null;
    /**
     * The context is only used to open preferences on first use; later contexts are ignored.
     */
    public static MyScaleScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (MyScaleScanner.class) {
                instance = new MyScaleScanner(context);
            }
        }
        return instance;
    }

    public List<QNBleDevice> getQnBleDeviceList() {
        return qnBleDeviceList;
    }

    public QNBleApi getQnBleApi() {
        return qnBleApi;
    }

    private MyScaleScanner(Context context) {
        sharedPreferences = context.getSharedPreferences(Constants.MYSCALE_DATA_KEY, Context.MODE_PRIVATE);
    }

    @Override
    public void setup(Context context) {
        this.context = context;
        qnBleApi = QNBleApi.getInstance(context);
        discoveryListener = new QNBleDeviceDiscoveryListener() {
            @Override
            public void onDeviceDiscover(QNBleDevice device) {
                // A device already listed by MAC is not added again, but the listener still hears
                // about the list on every discovery, duplicates included.
                boolean hasSame = false;
                for (SmartHomeDevice item : deviceList) {
                    if (item.getMac().equals(device.getMac()))
                        hasSame = true;
                }

                if (!hasSame) {
                    // The RSSI kept is the one from the first sighting; later sightings do not
                    // update it.
                    SmartHomeDevice smartHomeDevice = new SmartHomeDevice(device.getName(), device.getMac(), device.getRssi());
                    deviceList.add(smartHomeDevice);
                    qnBleDeviceList.add(device);
                }

                notifyScannedListChange();
            }

            @Override
            public void onStartScan() {
                isScanning = true;
                notifyScanStatusChange();
            }

            @Override
            public void onStopScan() {
                isScanning = false;
                notifyScanStatusChange();
            }

            // A failed scan is reported the same way as a stopped one, with isScanning false.
            @Override
            public void onScanFail(int i) {
                isScanning = false;
                notifyScanStatusChange();
            }

            @Override
            public void onBroadcastDeviceDiscover(QNBleBroadcastDevice broadcastDevice) {
            }

            @Override
            public void onKitchenDeviceDiscover(QNBleKitchenDevice kitchenDevice) {

            }
        };
    }

    private void notifyScanStatusChange() {
        if (stateChangeListener != null) {
            stateChangeListener.onScanStateChanged(this, isScanning);
        }
    }

    private void notifyScannedListChange() {
        if (stateChangeListener != null) {
            stateChangeListener.onDeviceListChanged(this, deviceList);
        }
    }

    @Override
    public void scan(boolean scan) {
        if (scan) {
            // Both lists are cleared in place. The listener was handed this same deviceList
            // object, so the list it holds empties as well.
            qnBleDeviceList.clear();
            deviceList.clear();
            // Discovery starts 2500 ms later on the Looper of the thread calling scan, and new
            // Handler() needs that thread to have one. A scan(false) within that wait does not
            // cancel the posted start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    qnBleApi.setBleDeviceDiscoveryListener(discoveryListener);
                    qnBleApi.startBleDeviceDiscovery(new QNResultCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            Log.d(TAG,"-- startBleDeviceDiscovery completed --");
                            Log.d(TAG,"code:" + code + "; message:" + msg);
                        }
                    });
                }
            }, 2500);
        } else {
            qnBleApi.stopBleDeviceDiscovery(new QNResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.d(TAG,"-- stopBleDeviceDiscovery completed --");
                    Log.d(TAG,"code:" + code + "; message:" + msg);
                }
            });
            // The listener is detached here, so each new scan relies on the delayed runnable to
            // install it again.
            qnBleApi.setBleDeviceDiscoveryListener(null);
        }

        turnLogOnOff();
    }

    @Override
    public void setScanTimeout(int timeoutSeconds) {
        scanTimeout = timeoutSeconds;
    }

    @Override
    public List<SmartHomeDevice> getList() {
        // Returns null; found devices reach callers through onDeviceListChanged instead.
        return null;
    }

    @Override
    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public void registerListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        // Clears the single listener whatever argument is passed.
        stateChangeListener = null;
    }

    @Override
    public void setDeviceFilter(DeviceFilter filter) {

    }

    private void turnLogOnOff() {
        boolean isLogOn = sharedPreferences.getBoolean(Constants.IS_LOG_ON_KEY, false);

        QNLogUtils.setLogEnable(isLogOn);
        QNLogUtils.setWriteEnable(isLogOn);
        if (isLogOn) {
            // requireNonNull throws if there is no external cache directory; otherwise the log
            // file goes in that directory.
            QNLogUtils.setFilePath(Objects.requireNonNull(context.getExternalCacheDir()).getAbsolutePath() + "/qn_ble_sdk_log.txt");
        }
    }


}
