/*
 * Robolectric applies the en-rGB qualifier to the application's configuration before the module is
 * built and registered with the host. The test expects getPattern to answer 1 for that day-first
 * locale.
 */
package com.ralledex.wearable.bridge.utilmodule;

import static org.junit.Assert.assertEquals;

import com.obmedex.app.universal.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DatePatternUtilsModuleTest {

    @Test
    @Config(qualifiers = "en-rGB")
    public void dayFirstLocaleGivesDdMmYy() throws Exception {
        JsHost js = new JsHost(RuntimeEnvironment.getApplication());
        js.add(new DatePatternUtilsModule(js));
        assertEquals(1, js.call("DatePatternUtilsModule", "getPattern").value);
    }
}
