package com.obmedex.zetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmedex.app.universal.JsHost;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.IBodyTemperatureProtocol;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.ITakePhotoProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** What the band reports: its keys, battery and identity, and ZeTrack+'s body temperature. */
@RunWith(RobolectricTestRunner.class)
public class ZeTrackDeviceTest {
    private ZeTrackHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void takePhotoAndFindPhoneKeysReachTheirListeners() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01").connect(ZeTrackWearableManager.Watch.ZETRACK);
        Result<Void> photo = new Result<>();
        Result<Boolean> findPhone = new Result<>();
        host.manager.getProtocol(ITakePhotoProtocol.class).setTakePhotoListener(photo);
        host.manager.getProtocol(IAntiLostProtocol.class).setFindPhoneListener(findPhone);
        JsHost.idle(1000);
        assertEquals(1, host.band.commands(48).size());

        host.band.pressTakePhoto();
        host.band.pressFindPhone();
        JsHost.idle(200);
        assertEquals(1, photo.notified.size());
        assertEquals(Arrays.asList(true), findPhone.notified);
    }

    @Test
    public void batteryAndIdentityComeFromTheBand() throws Exception {
        host = new ZeTrackHost("ZeTrack_0001", "C4:7F:51:00:00:01").connect(ZeTrackWearableManager.Watch.ZETRACK);
        Result<Integer> battery = new Result<>();
        host.manager.getProtocol(IBatteryProtocol.class).getBattery(battery);
        assertEquals(76, (int) battery.await(3000).value);

        Result<IDeviceInfoProtocol.DeviceInfo> info = new Result<>();
        host.manager.getProtocol(IDeviceInfoProtocol.class).getDeviceInfo(info);
        assertEquals("a1b2c3d4e5f6", info.await(3000).value.deviceId);
        assertEquals("C4:7F:51:00:00:01", info.value.macAddress);
    }

    @Test
    public void zeTrackPlusSetsUpAndSyncsBodyTemperature() throws Exception {
        host = new ZeTrackHost("ZeTrack+_0002", "C4:7F:51:00:00:02");
        host.band.temps[96] = 65;
        host.connect(ZeTrackWearableManager.Watch.ZETRACKPLUS);
        byte[] interval = host.band.commands(102).get(0);
        assertEquals(360, ((interval[13] & 0xFF) << 8) | (interval[14] & 0xFF));

        Result<List<IBodyTemperatureProtocol.BodyTemperatureData>> history = new Result<>();
        host.manager.getProtocol(IBodyTemperatureProtocol.class).getBodyTemperatureHistory(history);
        assertEquals(1, history.await(5000).value.size());
        assertEquals(36.5f, history.value.get(0).bodyTemperature, 0.01f);
        Calendar at = Calendar.getInstance();
        at.setTime(history.value.get(0).date);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
    }
}
