package com.obmedex.watch.zebuds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The earbuds as WearableModule drives them for DeviceType ZeBuds: discovery, pairing and
 * connection with their state events, battery and identity, and disconnection.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeBudsWearableManagerTest {
    private FakeZeBuds buds;

    @After
    public void tearDown() throws InterruptedException {
        buds.stop();
    }

    @Test
    public void findsPairsReadsAndDisconnectsTheBuds() throws Exception {
        FakeZeBuds.resetProcess();
        Context context = RuntimeEnvironment.getApplication();
        buds = new FakeZeBuds();
        ZeBudsWearableManager manager = ZeBudsWearableManager.init(context);
        List<String> states = new CopyOnWriteArrayList<>();
        manager.getConnection().registerListener((connection, state) -> states.add(state.name()));
        List<List<Device>> lists = new CopyOnWriteArrayList<>();
        manager.getScanner().registerListener(new IScanner.OnStateChangeListener() {
            @Override
            public void onScanStateChanged(IScanner scanner, boolean isScanning) {
            }

            @Override
            public void onDeviceListChanged(IScanner scanner, List<Device> devices) {
                lists.add(devices);
            }
        });

        manager.getScanner().scan(true);
        buds.found(context);
        FakeZeBuds.waitFor(() -> !lists.isEmpty(), 2000);
        Device found = manager.getScanner().getList().get(0);
        assertEquals("ZeBuds#EEFF", found.getName());

        manager.getConnection().connect(new Device(found.getName(), found.getMac()));
        buds.pairAndConnect(context);
        FakeZeBuds.waitFor(() -> !states.isEmpty(), 2000);
        assertEquals(IConnection.State.CONNECTED, manager.getConnection().getState());

        buds.answerSpp();
        Object[] battery = new Object[1];
        manager.getProtocol(IBatteryProtocol.class).getBattery(answer(battery));
        assertTrue(FakeZeBuds.waitFor(() -> battery[0] != null, 5000));
        // 3870 mV
        assertEquals(80, battery[0]);

        Object[] info = new Object[1];
        manager.getProtocol(IDeviceInfoProtocol.class).getDeviceInfo(answer(info));
        assertEquals(FakeZeBuds.MAC, ((IDeviceInfoProtocol.DeviceInfo) info[0]).macAddress);

        manager.getConnection().disconnect(true);
        assertEquals(List.of("CONNECTED", "DISCONNECTED"), states);
        assertNull(manager.getConnection().getCurrentDevice());
    }

    private static <T> GetResultCallback<T> answer(Object[] slot) {
        return new GetResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                slot[0] = data;
            }

            @Override
            public void onFailed(int code, String msg) {
                slot[0] = msg;
            }
        };
    }
}
