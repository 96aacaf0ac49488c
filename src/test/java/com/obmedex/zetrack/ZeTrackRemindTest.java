package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;

import com.ralledex.wearable.universal.IRemindOneProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.RemindType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZeTrackRemindTest {
    private ZeTrackHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /** React calls protocol methods on its own native-modules thread, where Room may query. */
    private static <T> Result<T> onModulesThread(java.util.function.Consumer<Result<T>> call) throws InterruptedException {
        Result<T> result = new Result<>();
        Thread thread = new Thread(() -> call.accept(result));
        thread.start();
        thread.join();
        return result.await(3000);
    }

    private static IRemindOneProtocol.RemindOneConfig remind(int id, RemindType type, int begin, int end) {
        IRemindOneProtocol.RemindOneConfig config = new IRemindOneProtocol.RemindOneConfig();
        config.id = id;
        config.remindType = type;
        config.remindMode = RemindMode.VIBRATION;
        config.beginTime = begin;
        config.endTime = end;
        config.interval = 2;
        config.weekReatDays = new int[]{1, 2};
        return config;
    }

    @Test
    public void remindersAreSentKeptAndDeleted() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01").connect("ZeTrack");
        IRemindOneProtocol protocol = host.manager.getProtocol(IRemindOneProtocol.class);

        onModulesThread(r -> protocol.addRemind(remind(0, RemindType.CLOCK, 7 * 60 + 30, 0), r));
        onModulesThread(r -> protocol.addRemind(remind(1, RemindType.DRINK, 9 * 60, 17 * 60), r));
        com.obmedex.app.universal.JsHost.idle(1500);
        byte[] alarm = host.band.commands(2).get(0);
        assertEquals(7, ((alarm[14] & 1) << 4) | ((alarm[15] & 0xFF) >> 4));
        assertEquals(0x60 + 128, alarm[17] & 0xFF);
        assertEquals(9, ((host.band.commands(22).get(0)[13] & 0x0F) << 1) | ((host.band.commands(22).get(0)[14] & 0xFF) >> 7));

        Result<List<IRemindOneProtocol.RemindOneConfig>> kept = onModulesThread(r -> protocol.getAllRemind(true, r));
        assertEquals(2, kept.value.size());
        assertEquals(RemindType.CLOCK, kept.value.get(0).remindType);
        assertEquals(7 * 60 + 30, kept.value.get(0).beginTime);

        onModulesThread(r -> protocol.deleteRemind(0, r));
        kept = onModulesThread(r -> protocol.getAllRemind(true, r));
        assertEquals(1, kept.value.size());
        assertEquals(RemindType.DRINK, kept.value.get(0).remindType);
    }
}
