/*
 * Checks that QNBleApi.initSdk refuses a missing app id and an unreadable licence file, and that a
 * refused SDK then rejects buildUser. Before each test the singleton held in QNBleApi's
 * InstanceHolder is cleared by reflection so no earlier instance carries over, and Bluetooth LE is
 * reported present before getInstance. Codes reach a shared list through the callbacks and are
 * compared with CheckStatus codes.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.obmedex.app.universal.JsHost;
import com.qn.device.constant.CheckStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The licence check of initSdk stays in force: each refusal is reported, and the SDK stays shut.
 */
@RunWith(RobolectricTestRunner.class)
public class QNBleApiLicenceTest {
    private final List<Integer> codes = new ArrayList<>();
    private QNBleApi api;

    @Before
    public void newProcess() throws Exception {
        Field instance = Class.forName("com.qn.device.out.QNBleApi$InstanceHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance below build a fresh API.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // The package manager reports Bluetooth LE before the API is created.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        api = QNBleApi.getInstance(app);
    }

    @Test
    public void noAppIdIsRefused() {
        // With a null app id the refusal is already in the list when initSdk returns.
        api.initSdk(null, "file:///android_asset/licence.qn", (code, msg) -> codes.add(code));
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), (int) codes.get(0));
    }

    @Test
    public void unreadableLicenceFileIsRefusedAndTheSdkStaysShut() throws Exception {
        File licence = new File(RuntimeEnvironment.getApplication().getFilesDir(), "licence.qn");
        Files.write(licence.toPath(), "not a licence".getBytes());
        api.initSdk("app", licence.getAbsolutePath(), (code, msg) -> codes.add(code));
        // The file refusal may come later, so the loop idles in 50 ms steps until a code arrives
        // or 3000 ms pass.
        for (int waited = 0; codes.isEmpty() && waited < 3000; waited += 50) {
            JsHost.idle(50);
        }
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), (int) codes.get(0));
        // After the refusal buildUser returns null and adds ERROR_NOT_INIT_SDK as the second code.
        assertNull(api.buildUser("u", 170, "male", new Date(0), (code, msg) -> codes.add(code)));
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), (int) codes.get(1));
    }
}
