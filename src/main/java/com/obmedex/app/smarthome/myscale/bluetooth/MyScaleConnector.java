/*
 * Connects through QNBleApi to a scale found by MyScaleScanner and tracks the connected scale.
 * setup must run first, because it supplies the context, the SDK instance and the scanner that
 * connect depends on. connect maps the app-level device to the SDK device by MAC, loads the saved
 * user, stops scanning and asks the SDK to connect. The connected scale is stored only through
 * setConnectedDevice, which disconnect and getCurrentDevice read.
 */
package com.obmedex.app.smarthome.myscale.bluetooth;

import android.content.Context;
import android.util.Log;

import com.obmedex.app.smarthome.BaseConnector;
import com.obmedex.app.smarthome.IConnector;
import com.obmedex.app.smarthome.SmartHomeDevice;
import com.obmedex.app.smarthome.myscale.protocols.UserCreator;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;

import java.util.List;

public class MyScaleConnector extends BaseConnector {
    private static final String TAG = "MyScaleConnector";
    private Context context;
    private QNBleApi qnBleApi;
    private QNResultCallback qnResultCallback;
    private MyScaleScanner scaleScanner;
    private QNUser qnUser;
    private QNBleDevice connectedDevice;

    private static MyScaleConnector instance = null;
    /**
     * Creates the one shared connector on first use; it holds no state until setup is called.
     */
    public static MyScaleConnector getInstance() {
        if (instance == null) {
            synchronized (MyScaleConnector.class) {
                instance = new MyScaleConnector();
            }
        }
        return instance;
    }

    private MyScaleConnector() {
    }

    public void setConnectedDevice(QNBleDevice connectedDevice) {
        this.connectedDevice = connectedDevice;
    }

    public QNBleDevice getConnectedDevice() {
        return connectedDevice;
    }

    @Override
    public void setup(Context context) {
        this.context = context;
        qnBleApi = QNBleApi.getInstance(context);
        qnResultCallback = new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "code:" + code + "; message:" + msg);
            }
        };
        scaleScanner= MyScaleScanner.getInstance(context);
    }

    @Override
    public void connect(SmartHomeDevice device) {
        QNBleDevice qnBleDevice = null;
        List<QNBleDevice> qnBleDeviceList = scaleScanner.getQnBleDeviceList();
        // Each SDK device with the same MAC overwrites the match, so the last one in the scanner's
        // list wins. With no match, the call does nothing.
        for (QNBleDevice item : qnBleDeviceList) {
            if (item.getMac().equals(device.getMac()))
                qnBleDevice = item;
        }
        if (qnBleDevice != null) {
            UserCreator userCreator = new UserCreator(context);
            qnUser = userCreator.loadSavedPersonalInfo(-1, -1, null);
            // Stops discovery first, which also detaches the scanner's discovery listener.
            scaleScanner.scan(false);
            // The outcome is only logged; nothing here updates connectedDevice.
            qnBleApi.connectDevice(qnBleDevice, qnUser, new QNResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.d(TAG, "code:" + code + "; message:" + msg);
                }
            });
        }
    }

    @Override
    public void disconnect() {
        if (connectedDevice != null) {
            qnBleApi.disconnectDevice(connectedDevice, qnResultCallback);
        }
    }

    @Override
    public void disconnect(boolean autoReconnect) {
        // The autoReconnect flag is not used.
        disconnect();
    }

    @Override
    public void reconnect() {

    }

    @Override
    public IConnector.State getState() {
        // Returns DISCONNECTED regardless of connectedDevice.
        return State.DISCONNECTED;
    }

    @Override
    public SmartHomeDevice getCurrentDevice() {
        if (connectedDevice != null) {
            // Builds a new SmartHomeDevice on each call, from the stored SDK device's name and
            // MAC.
            return new SmartHomeDevice(connectedDevice.getName(), connectedDevice.getMac());
        }
        return null;
    }

    @Override
    public boolean isAutoConnect() {
        return false;
    }
}
