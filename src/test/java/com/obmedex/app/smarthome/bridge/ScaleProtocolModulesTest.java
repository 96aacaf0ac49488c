/*
 * Drives the scale's protocol modules from the JavaScript side. Each test starts a fresh scale
 * process with ScaleProcess.start and, except where rejection before init is checked, initialises
 * the scale so its protocols register. It then calls module methods by name through JsHost and
 * checks what reads back, what is logged or written to the log file, and what is rejected.
 */
package com.obmedex.app.smarthome.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.universal.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScaleProtocolModulesTest {

    @Test
    public void personalInfoAndAccountReadBack() throws Exception {
        JsHost js = ScaleProcess.start();
        // Protocol calls made before init are rejected (see the last test), so every read-back
        // test inits first.
        ScaleProcess.initScale(js);
        js.call("SmartHomePersonalProtocolModule", "setPersonalInfo", "acc-1", true, 180, 75, "1990-04-15", "Sam");
        // A later setAccount replaces the account passed with the personal info, so getAccount
        // reads acc-2 and not acc-1.
        js.call("SmartHomePersonalProtocolModule", "setAccount", "acc-2");
        ReadableMap info = (ReadableMap) js.call("SmartHomePersonalProtocolModule", "getPersonalInfo").value;
        assertEquals(180, info.getInt("height"));
        assertEquals("1990-04-15", info.getString("birthday"));
        assertEquals("Sam", info.getString("pseudonym"));
        assertEquals("acc-2", js.call("SmartHomePersonalProtocolModule", "getAccount").value);
    }

    @Test
    public void serverUrlReadsBack() throws Exception {
        JsHost js = ScaleProcess.start();
        ScaleProcess.initScale(js);
        // Before any set, the server URL reads back as an empty string and not as null.
        assertEquals("", js.call("SmartHomeServerConfigProtocolModule", "getServerURL").value);
        js.call("SmartHomeServerConfigProtocolModule", "setServerURL", "http://127.0.0.1/scale");
        assertEquals("http://127.0.0.1/scale", js.call("SmartHomeServerConfigProtocolModule", "getServerURL").value);
    }

    @Test
    public void wifiReadsBack() throws Exception {
        JsHost js = ScaleProcess.start();
        ScaleProcess.initScale(js);
        js.call("SmartHomeWiFiConfigProtocolModule", "setWifi", "home", "secret");
        ReadableMap wifi = (ReadableMap) js.call("SmartHomeWiFiConfigProtocolModule", "getWifiInfo").value;
        assertEquals("home", wifi.getString("ssid"));
        assertEquals("secret", wifi.getString("password"));
    }

    @Test
    public void loggerSwitchesTheSdkLogFileOnAndOff() throws Exception {
        JsHost js = ScaleProcess.start();
        ScaleProcess.initScale(js);
        // The SDK's log file lives in the app's external cache directory.
        File log = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "qn_ble_sdk_log.txt");
        js.call("LOGProtocolModule", "enableLogger", true);
        js.call("SmartHomeModule", "scan", false); // the scanner takes the switch on each scan call
        js.call("SmartHomeModule", "scan", false);
        // After logging is switched on, the scan calls leave the stop-discovery call written in
        // the file.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("stopBleDeviceDiscovery"));
        js.call("LOGProtocolModule", "enableLogger", false);
        js.call("SmartHomeModule", "scan", false);
        // One scan after switching off applies the switch; the length measured then must not grow
        // on the next scan.
        long length = log.length();
        js.call("SmartHomeModule", "scan", false);
        assertEquals(length, log.length());
    }

    @Test
    public void screenOptionsReachTheScaleConfigAsSent() throws Exception {
        JsHost js = ScaleProcess.start();
        ScaleProcess.initScale(js);
        Map<String, Object> options = new HashMap<>();
        options.put("BMI", 1);
        options.put("water", 0);
        options.put("weightTrend", 1);
        Map<String, Object> scale = new HashMap<>();
        scale.put("name", "scale");
        scale.put("mac", "C0:00:00:00:00:01");
        js.call("SmartHomeScaleConfigProtocolModule", "updateScreenFeatures", options, scale, 1, 140, "Sam");
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ScaleConfigProtocol")) {
            logs.add(item.msg);
        }
        // Each option is logged under the ScaleConfigProtocol tag as key-->value with the sent
        // value unchanged. An alias-->0 line appears even though the options carry no alias.
        assertTrue(logs.containsAll(Arrays.asList("BMI-->1", "water-->0", "weightTrend-->1", "alias-->0")));
    }

    @Test
    public void protocolsTheScaleDoesNotRegisterReject() throws Exception {
        JsHost js = ScaleProcess.start();
        // Settled.toString gives "reject <code> <message>"; before init, a protocol module call
        // rejects with -1.
        JsHost.Settled beforeInit = js.call("SmartHomeScaleConfigProtocolModule", "updateExistingUser");
        assertEquals("reject -1 protocol not support", beforeInit.toString());
        ScaleProcess.initScale(js);
        // Even after init the scale registers neither the device-info nor the firmware protocol,
        // so both keep rejecting.
        assertEquals("reject -1 protocol not support", js.call("SmartHomeDeviceInfoProtocolModule", "getDeviceInfo").toString());
        assertEquals("reject -1 protocol not support", js.call("SmartHomeFotaProtocolModule", "getFirmwareVersion").toString());
        // A firmware update through the unregistered protocol must emit no FotaEvent at all.
        js.call("SmartHomeFotaProtocolModule", "fota", "1.0", "http://127.0.0.1/fw");
        for (Object[] event : js.events) {
            assertFalse("FotaEvent".equals(event[0]));
        }
    }
}
