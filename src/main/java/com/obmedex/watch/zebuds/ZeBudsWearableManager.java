/*
 * Wires the ZeBuds scanner, connector and four feature protocols into the shared wearable manager
 * base. Construction creates or fetches the scanner and connector singletons with the given
 * Context, then registers the firmware update, device info, battery and equalizer protocols under
 * their interfaces. getScanner and getConnection hand out those same instances. The manager itself
 * is a lazily created singleton.
 */
package com.obmedex.watch.zebuds;

import android.content.Context;
import android.util.Log;

import com.obmedex.watch.zebuds.protocols.ZeBudsBatteryProtocol;
import com.obmedex.watch.zebuds.protocols.ZeBudsDeviceInfoProtocol;
import com.obmedex.watch.zebuds.protocols.ZeBudsEqualizerProtocol;
import com.obmedex.watch.zebuds.protocols.ZeBudsFotaProtocol;
import com.ralledex.wearable.BaseWearableManager;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;
import com.ralledex.wearable.earphone.events.NativeOtaTriggeredEvent;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.IEqualizerProtocol;
import com.ralledex.wearable.universal.IFotaProtocol;

import org.greenrobot.eventbus.EventBus;

public class ZeBudsWearableManager extends BaseWearableManager {
    private static final String TAG = ZeBudsWearableManager.class.getSimpleName();
    private ZeBudsConnector connector;
    private ZeBudsScanner scanner;

    private static volatile ZeBudsWearableManager zeBudsWearableManager;

    /**
     * Double-checked creation; the first caller's Context also goes to the connector and scanner
     * if they do not exist yet.
     */
    public static ZeBudsWearableManager init(Context context) {
        if (zeBudsWearableManager == null) {
            synchronized (ZeBudsWearableManager.class) {
                if (zeBudsWearableManager == null) {
                    Log.e(TAG, "---------- ZeBudsWearableManager init ---------");
                    zeBudsWearableManager = new ZeBudsWearableManager(context);
                }
            }
        }
        return zeBudsWearableManager;
    }

    /**
     * Stops the audio session, then unbonds through the connector with isListed false, so the
     * connector keeps its current device for a later reconnect; init must have run first, since
     * getInstance returns null before it.
     */
    public void deInit() {
        {
            AudioSessionServiceManager.getInstance().deInit();
            ZeBudsConnector.getInstance().disconnect();
        }
    }

    private ZeBudsWearableManager(Context context) {
        connector = ZeBudsConnector.init(context);
        scanner = ZeBudsScanner.init(context);
        registerProtocol(IFotaProtocol.class, new ZeBudsFotaProtocol(context));
        registerProtocol(IDeviceInfoProtocol.class, new ZeBudsDeviceInfoProtocol(context));
        registerProtocol(IBatteryProtocol.class, new ZeBudsBatteryProtocol());
        registerProtocol(IEqualizerProtocol.class, new ZeBudsEqualizerProtocol());
    }

    public static ZeBudsWearableManager getInstance() {
        return zeBudsWearableManager;
    }

    @Override
    public IScanner getScanner() {
        return scanner;
    }

    @Override
    public IConnection getConnection() {
        return connector;
    }

    @Override
    public boolean enableBleNotify() {
        // Always false: this manager does not turn on BLE notifications.
        return false;
    }

    @Override
    public boolean initProtocol(String protocolName) {
        // Accepts any protocol name without doing work, since the protocols are registered up
        // front in the constructor.
        return true;
    }

    @Override
    public void navigateToNativeOtaPage(String launchType) {
        // Only posts the event with the launch type; an EventBus subscriber of
        // NativeOtaTriggeredEvent carries out the navigation.
        EventBus.getDefault().post(new NativeOtaTriggeredEvent(launchType));
    }
}
