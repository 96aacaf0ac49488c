/*
 * Wires the scale's QNBleApi-backed scanner, connector and protocols into one process-wide
 * manager. The constructor registers the personal, Wi-Fi and server protocols at once, then starts
 * SDK initialisation. Only when the SDK reports back does setUpComponents set up the scanner and
 * connector and register the scale-config protocol. Until that callback runs, the scanner and
 * connector returned by the getters have not been set up.
 */
package com.obmedex.app.smarthome.myscale;

import android.content.Context;
import android.util.Log;

import com.obmedex.app.smarthome.BaseSmartHomeManager;
import com.obmedex.app.smarthome.IConnector;
import com.obmedex.app.smarthome.IScanner;
import com.obmedex.app.smarthome.myscale.bluetooth.MyScaleConnector;
import com.obmedex.app.smarthome.myscale.bluetooth.MyScaleScanner;
import com.obmedex.app.smarthome.myscale.protocols.PersonalProtocol;
import com.obmedex.app.smarthome.myscale.protocols.ScaleConfigProtocol;
import com.obmedex.app.smarthome.myscale.protocols.ServerConfigProtocol;
import com.obmedex.app.smarthome.myscale.protocols.WiFiConfigProtocol;
import com.obmedex.app.smarthome.protocols.ISmartHomeIPersonalProtocol;
import com.obmedex.app.smarthome.protocols.ISmartHomeScaleConfigProtocol;
import com.obmedex.app.smarthome.protocols.ISmartHomeServerConfigProtocol;
import com.obmedex.app.smarthome.protocols.ISmartHomeWiFiConfigProtocol;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.out.QNBleApi;

public class MyScaleManager extends BaseSmartHomeManager {
    private static String TAG = "MyScaleManager";

    private IScanner bleScanner;
    private IConnector bleConnector;
    private QNBleApi qnBleApi;

    private static MyScaleManager instance = null;
    /**
     * Keeps the first instance built; the context passed on later calls is ignored.
     */
    public static MyScaleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MyScaleManager.class) {
                instance = new MyScaleManager(context);
            }
        }
        return instance;
    }

    private MyScaleManager(Context context) {
        bleScanner = MyScaleScanner.getInstance(context);
        bleConnector = MyScaleConnector.getInstance();

        registerProtocol(ISmartHomeIPersonalProtocol.class, new PersonalProtocol(context));
        registerProtocol(ISmartHomeWiFiConfigProtocol.class, new WiFiConfigProtocol(context));
        registerProtocol(ISmartHomeServerConfigProtocol.class, new ServerConfigProtocol(context));

        qnBleApi = QNBleApi.getInstance(context);
        // The SDK answers through onResult. The code is only logged, so the setup below runs
        // whatever code arrives.
        qnBleApi.initSdk("szbokj20200520", "file:///android_asset/szbokj20200520.qn", new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d("BaseApplication", "document initialized:" + msg);
                setUpComponents(context);
            }
        });
    }

    /**
     * Runs from the initSdk callback, so scan or connect calls made before it reach components
     * that have not been set up yet.
     */
    private void setUpComponents(Context context) {
        bleScanner.setup(context);
        bleConnector.setup(context);
        registerProtocol(ISmartHomeScaleConfigProtocol.class, new ScaleConfigProtocol(context));
    }

    @Override
    public IScanner getScanner() {
        return bleScanner;
    }

    @Override
    public IConnector getConnection() {
        return bleConnector;
    }

    @Override
    public boolean enableBleNotify() {
        // Reports false here, where the empty manager reports true for both this and initProtocol.
        return false;
    }

    @Override
    public boolean initProtocol(String protocolOutlineFilePath) {
        return false;
    }

    @Override
    public void release() {

    }
}
