/*
 * Runs the automatic time adjustment under Robolectric, from the protocol call to the screen it
 * opens. The protocol starts ZeAutoAdjustTimeActivity from the caller's activity. The test then
 * starts the dynamic-time run on a photo path inside that screen's files directory. The run's
 * first step, asking the watch to verify itself, is refused, so neither hand moves. Pressing back
 * then answers the caller's pending callback with CANCEL. tearDown stops the session so each test
 * starts from a new one.
 */
package com.obmedex.zetime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.selnorex.appscommtool.DynamicTimeSDK;
import cn.selnorex.appscommtool.core.DynamicTimeRunner;
import cn.selnorex.bluetoothsdk.app.Watch;

import com.obmedex.app.universal.JsHost;
import com.obmedex.zetime.ZeWatch.Answer;
import com.obmedex.zetime.universal.autoadjusttime.ZeAutoAdjustTimeActivity;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol.AutoAdjustTimeResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZeAutoAdjustTimeTest {

    @After
    public void tearDown() throws Exception {
        ZeWatch.stop();
    }

    @Test
    public void screenOpensAndTheRunStopsAtTheRefusedVerification() throws Exception {
        ZeWearableManager m = ZeWatch.start(ZeWearableManager.Watch.ZETIME, "ZeTime#A1B2C");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Answer<AutoAdjustTimeResult> result = new Answer<>();
        m.getProtocol(IAutoAdjustTimeProtocol.class).startAutoAdjustTime(app, result);
        // The intent the protocol fired is taken from the shadow. The screen is built from that
        // same intent so it receives whatever extras the protocol put in it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ZeAutoAdjustTimeActivity.class.getName(), opened.getComponent().getClassName());
        ZeAutoAdjustTimeActivity screen = Robolectric.buildActivity(ZeAutoAdjustTimeActivity.class, opened).setup().get();

        // A photo of the dial goes to the run, which first asks the watch to verify itself.
        List<Integer> runs = new ArrayList<>();
        DynamicTimeSDK.INSTANCE.startDynamicTime(screen.getFilesDir() + "/zetime_auto_adjust.jpg",
                DynamicTimeSDK.POINTER_TYPE_STRAIGHT, (code, params) -> runs.add(code));
        // Gives the queued work time to run before the reported codes are read.
        JsHost.idle(20);
        assertEquals(Arrays.asList(DynamicTimeRunner.RESULT_REFUSED), runs);
        // Both step counters are still zero, so neither hand was moved after the refusal.
        assertEquals(0, Watch.hourHandSteps + Watch.minuteHandSteps);

        screen.onBackPressed();
        // Leaving the screen is what settles the callback passed to startAutoAdjustTime.
        assertEquals(AutoAdjustTimeResult.CANCEL, result.value());
    }
}
