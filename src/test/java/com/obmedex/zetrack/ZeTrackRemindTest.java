/*
 * Checks the reminder module against a connected band: two reminders go in through
 * RemindOneProtocolModule, the band's received commands are read to confirm each hour, then the
 * stored list is read back before and after a delete. Module calls run on a separate thread and
 * are awaited through JsHost. tearDown closes the host so the operation queue, wearable factory
 * and event bus registration do not carry over into another test.
 */
package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableArray;
import com.obmedex.app.universal.JsHost;
import com.ralledex.wearable.universal.RemindType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZeTrackRemindTest {
    private ZeTrackHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /** React calls module methods on its own native-modules thread, where Room may query. */
    private Object onModulesThread(String method, Object... args) throws Exception {
        // A one-element array lets the lambda hand its Settled out, since a lambda can only
        // capture effectively final locals; join below makes that write visible before await reads
        // it.
        JsHost.Settled[] settled = new JsHost.Settled[1];
        Thread thread = new Thread(() -> {
            try {
                settled[0] = host.js.call("RemindOneProtocolModule", method, args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
        // Waits up to 3000 ms for the promise and returns its value without checking done or
        // rejected, unlike ZeTrackHost.value.
        return JsHost.await(settled[0], 3000).value;
    }

    /**
     * Times are minutes since midnight, so 7 * 60 + 30 is 450 for 7:30; remindType is sent as the
     * enum's ordinal.
     */
    private static Object remind(int id, RemindType type, int begin, int end) {
        return JsHost.react(Map.of("id", id, "remindType", type.ordinal(), "remindMode", 0, "beginTime", begin,
                "endTime", end, "interval", 2, "weekReatDays", List.of(1, 2)));
    }

    @Test
    public void remindersAreSentKeptAndDeleted() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01").connect("ZeTrack");

        onModulesThread("addRemind", remind(0, RemindType.CLOCK, 7 * 60 + 30, 0));
        onModulesThread("addRemind", remind(1, RemindType.DRINK, 9 * 60, 17 * 60));
        // Gives the queued writes time to reach the band before its commands are inspected.
        JsHost.idle(1500);
        byte[] alarm = host.band.commands(2).get(0);
        // The hour spans two bytes: bit 0 of byte 14 becomes bit 4 and the high nibble of byte 15
        // the low four bits; for 7 (00111) byte 14 gives 0 and byte 15's top nibble is 0111.
        assertEquals(7, ((alarm[14] & 1) << 4) | ((alarm[15] & 0xFF) >> 4));
        // The mask reads byte 17 as unsigned, which must equal 0x60 + 128 = 224.
        assertEquals(0x60 + 128, alarm[17] & 0xFF);
        byte[] drink = host.band.commands(22).get(0);
        // Here the low nibble of byte 13 gives bits 4 to 1 and the top bit of byte 14 gives bit 0;
        // 9 is 1001, so the nibble is 0100 and the top bit is 1.
        assertEquals(9, ((drink[13] & 0x0F) << 1) | ((drink[14] & 0xFF) >> 7));

        ReadableArray kept = (ReadableArray) onModulesThread("getAllRemind", true);
        assertEquals(2, kept.size());
        assertEquals(RemindType.CLOCK.ordinal(), kept.getMap(0).getInt("remindType"));
        assertEquals(7 * 60 + 30, kept.getMap(0).getInt("beginTime"));

        // Deleting id 0 removes the CLOCK reminder and leaves the DRINK one.
        onModulesThread("deleteRemind", 0);
        kept = (ReadableArray) onModulesThread("getAllRemind", true);
        assertEquals(1, kept.size());
        assertEquals(RemindType.DRINK.ordinal(), kept.getMap(0).getInt("remindType"));
    }
}
