package com.ralledex.ble.zesport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralledex.ble.FakeWatch;
import com.ralledex.ble.zesport.universal.AntiLoastProtocol;
import com.ralledex.wearable.IConnection.State;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeWatch.ShadowGatt.class)
public class ZRWearbleManagerTest {

    @Test
    public void findsOnlyItsModelConnectsAndDisconnects() throws Exception {
        WatchSession.enableBluetooth();
        ZRWearbleManager manager = ZRWearbleManager.INSTANCE.init(RuntimeEnvironment.getApplication(),
                ZRWearbleManager.DeviceType.ZeRound3);
        manager.getScanner().scan(true);
        WatchSession.advertise("ZeNeo#01", "AA:BB:CC:DD:EE:01");
        WatchSession.advertise("ZeRound3#02", "AA:BB:CC:DD:EE:02");
        assertEquals(1, manager.getScanner().getList().size());
        assertEquals("ZeRound3#02", manager.getScanner().getList().get(0).getName());

        WatchSession session = new WatchSession().connect(manager, "ZeRound3#02");
        assertEquals(List.of(State.CONNECTING, State.CONNECTED), session.states);
        assertTrue(manager.initProtocol("ZR3_V1.1.12"));
        assertTrue(manager.getProtocol(IAntiLostProtocol.class) instanceof AntiLoastProtocol);
        session.disconnect();
        assertEquals(State.DISCONNECTED, manager.getConnection().getState());
    }

    @Test
    public void zeSportFindsItsNameAndAnswersSettingsAfterEnableBleNotify() throws Exception {
        WatchSession.enableBluetooth();
        WearableManager manager = WearableManager.init(RuntimeEnvironment.getApplication());
        manager.getScanner().setDeviceFilter(device -> device.getName() != null && device.getName().startsWith("ZeSport"));
        WatchSession session = new WatchSession().connect(manager, "ZeSport#03");
        assertEquals(List.of(State.CONNECTING, State.CONNECTED), session.states);

        session.protocol(IUnitProtocol.class).setUnit(true, new WatchSession.Result<>());
        WatchSession.Result<Boolean> unit = new WatchSession.Result<>();
        session.protocol(IUnitProtocol.class).getUnit(unit);
        assertTrue(WatchSession.await(unit).value);
        session.disconnect();
    }
}
