package com.obmedex.app.smarthome.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.obmedex.app.smarthome.myscale.MyScaleManager;
import com.obmedex.app.smarthome.myscale.bluetooth.MyScaleConnector;
import com.obmedex.app.smarthome.myscale.bluetooth.MyScaleScanner;
import com.obmedex.app.universal.JsHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The scale side as a newly started process has it, on a phone with Bluetooth LE: no smart-home
 * manager, scale singletons or SDK instance yet, and JavaScript holding the smart-home package.
 */
final class ScaleProcess {

    static JsHost start() throws Exception {
        SmartHomeFactory.release();
        for (Class<?> type : new Class<?>[]{MyScaleManager.class, MyScaleScanner.class, MyScaleConnector.class,
                Class.forName("com.qn.device.out.QNBleApi$InstanceHolder")}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        JsHost js = new JsHost(app);
        return js.add(Collections.singletonList(new SmartHomeReactPackage()));
    }

    /** Inits the scale and waits for the SDK's start to report back; returns its message. */
    static String initScale(JsHost js) throws Exception {
        js.call("SmartHomeModule", "init", "MyScale");
        for (int waited = 0; waited < 5000; waited += 50) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseApplication")) {
                if (item.msg.startsWith("document initialized:")) {
                    return item.msg.substring("document initialized:".length());
                }
            }
            JsHost.idle(50);
        }
        throw new AssertionError("the SDK's start did not report back");
    }
}
