/*
 * Checks the smart-home hub module right after a fresh process start. The scale type starts the
 * SDK, which refuses to start without its licence file. Another type leaves the manager empty of
 * protocols.
 */
package com.obmedex.app.smarthome.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.facebook.react.bridge.ReadableArray;
import com.obmedex.app.universal.JsHost;
import com.qn.device.constant.CheckStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeModuleTest {

    @Test
    public void scaleStartsTheSdkWhichRefusesWithoutLicenceFile() throws Exception {
        JsHost js = ScaleProcess.start();
        // initScale returns the SDK's own start message, here the status for a missing first data
        // file.
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getMsg(), ScaleProcess.initScale(js));
        assertEquals("DISCONNECTED", js.call("SmartHomeModule", "getState").value);
        assertEquals(false, js.call("SmartHomeModule", "isScanning").value);
        assertNull(js.call("SmartHomeModule", "devices").value);
        // the refused SDK starts no scan, so the hub reports none
        js.call("SmartHomeModule", "scan", true);
        // Three seconds of idling give any scan event time to arrive before the check.
        JsHost.idle(3000);
        for (Object[] event : js.events) {
            assertFalse(String.valueOf(event[0]).startsWith("Scan"));
        }
    }

    @Test
    public void anotherTypeKeepsTheEmptyManager() throws Exception {
        JsHost js = ScaleProcess.start();
        assertEquals("DISCONNECTED", js.call("SmartHomeModule", "getState").value);
        // An unsupported type makes init return false and leaves the manager empty, listing no
        // protocols.
        assertEquals(false, js.call("SmartHomeModule", "init", "MyBottle").value);
        assertEquals(0, ((ReadableArray) js.call("SmartHomeModule", "listSupportProtocol").value).size());
        assertFalse((Boolean) js.call("SmartHomeModule", "isSupportedProtocol", "ISmartHomeIPersonalProtocol").value);
        // The adapter is switched on through its shadow so the module reads it as enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(true, js.call("SmartHomeModule", "isBluetoothOpen").value);
    }
}
