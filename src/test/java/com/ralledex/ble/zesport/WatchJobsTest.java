/*
 * Robolectric tests that drive the ZeSport/ZeRound protocol objects through a WatchSession
 * connected to a FakeWatch. They check two things: the values passed back to Result callbacks, and
 * the state the fake records, such as reminders, faces, phone settings, sport data and firmware
 * file counts. Every test begins from the ZeRound3 link made in setUp, and tearDown disconnects
 * it. Tests that need another device type, or no link at all, disconnect first and reconnect if
 * they need to. Answers arrive asynchronously, so each test awaits a Result or idles JsHost before
 * it reads values or the fake's fields. Many tests issue several calls but await only one of them.
 */
package com.ralledex.ble.zesport;

import static com.ralledex.ble.zesport.WatchSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmedex.app.universal.JsHost;
import com.ralledex.ble.FakeWatch;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.zesport.WatchSession.Result;
import com.ralledex.ble.zesport.payload.GpsPayload;
import com.ralledex.ble.zesport.payload.SportHeartRatePayload;
import com.ralledex.ble.zesport.payload.WalkingPayload;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.IBodyTemperatureProtocol;
import com.ralledex.wearable.universal.ICityProtocol;
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.IOpenBoxProtocol;
import com.ralledex.wearable.universal.IRemindModeProtocol;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.ISportProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.RemindType;
import com.ralledex.wearable.universal.WeekRepeatMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The jobs of the ZeSport / ZeRound family through its protocol classes, against the GATT-level
 * FakeWatch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeWatch.ShadowGatt.class)
public class WatchJobsTest {

    /**
     * Both fields are replaced by connect; watch is the session's own fake, so assertions can read
     * its recorded state directly.
     */
    private WatchSession session;
    private FakeWatch watch;

    /**
     * Turns on the shadow adapter, builds a fresh session and connects the manager that the
     * ZRWearbleManager singleton returns for this device type. The connection happens by scanning
     * for the given advertised name.
     */
    private void connect(ZRWearbleManager.DeviceType type, String name) throws Exception {
        WatchSession.enableBluetooth();
        session = new WatchSession();
        watch = session.watch;
        session.connect(ZRWearbleManager.INSTANCE.init(RuntimeEnvironment.getApplication(), type), name);
    }

    @Before
    public void setUp() throws Exception {
        connect(ZRWearbleManager.DeviceType.ZeRound3, "ZeRound3#01");
    }

    @After
    public void tearDown() throws Exception {
        session.disconnect();
    }

    /**
     * The type argument is inferred from the assignment target, so one factory serves both the get
     * callbacks and the set callbacks.
     */
    private <T> Result<T> result() {
        return new Result<>();
    }

    @Test
    public void settingsAreWrittenAndReadBack() throws Exception {
        Result<Void> set = result();
        // Only this write's result is awaited. The three writes after it get throwaway callbacks,
        // and the 300 ms idle below gives them time to finish before the reads.
        session.protocol(IUnitProtocol.class).setUnit(false, set);
        session.protocol(ITargetProtocol.class).setTarget(8000, 300, 5, 3600, 28800, result());
        session.protocol(IHeartRateProtocol.class).setAlert(true, 50, 150, result());
        session.protocol(IRemindModeProtocol.class).setRemindMode(true, false, result());
        assertNull(await(set).error);
        JsHost.idle(300);

        Result<Boolean> unit = result();
        session.protocol(IUnitProtocol.class).getUnit(unit);
        assertFalse(await(unit).value);
        Result<ITargetProtocol.Target> target = result();
        session.protocol(ITargetProtocol.class).getTarget(target);
        // The read-back values match the setTarget arguments: 8000 steps and 3600 for duration.
        assertEquals(8000, await(target).value.step);
        assertEquals(3600, target.value.duration);
        Result<IHeartRateProtocol.HeartRateAlert> alert = result();
        session.protocol(IHeartRateProtocol.class).getAlert(alert);
        assertEquals(50, await(alert).value.minRate);
        assertEquals(150, alert.value.maxRate);
        Result<IRemindModeProtocol.RemindMode> mode = result();
        session.protocol(IRemindModeProtocol.class).getRemindMode(mode);
        // setRemindMode(true, false) reads back as ring on and vibration off.
        assertTrue(await(mode).value.isRingEnable);
        assertFalse(mode.value.isVibrationEnable);
    }

    /**
     * Builds a reminder that repeats on Monday only, with vibration and the drink type, dated now.
     * isEnable is left at its default.
     */
    private static IRemindProtocol.RemindData remind(int id, int time) {
        IRemindProtocol.RemindData data = new IRemindProtocol.RemindData();
        data.id = id;
        data.date = new Date();
        data.time = time;
        data.weekRepeatMode = List.of(WeekRepeatMode.MONDAY);
        data.remindMode = RemindMode.VIBRATION;
        data.remindType = RemindType.DRINK;
        return data;
    }

    @Test
    public void remindersAreAddedEditedDeletedAndSynced() throws Exception {
        IRemindProtocol reminds = session.protocol(IRemindProtocol.class);
        // The edit replaces reminder 1, which was added at 450, with time 480 and enabled. The
        // read-back of 480 below shows the edit took effect.
        IRemindProtocol.RemindData on = remind(1, 480);
        on.isEnable = true;
        reminds.addRemind(remind(1, 450), result());
        reminds.addRemind(remind(2, 600), result());
        reminds.addRemind(remind(3, 700), result());
        reminds.editRemind(1, on, result());
        Result<Void> deleted = result();
        reminds.deleteRemind(2, deleted);
        // Only the delete is awaited. The assertions then read the fake directly, so the earlier
        // adds and the edit must already have reached it.
        await(deleted);
        // The fake keeps reminders keyed by id in order; deleting id 2 leaves 1 and 3.
        assertEquals(List.of(1, 3), new ArrayList<>(watch.reminders.keySet()));
        assertEquals(1, watch.reminders.get(3)[1]); // switched off on the watch

        Result<List<IRemindProtocol.RemindData>> all = result();
        // Both remaining reminders come back; the first one is the edited reminder 1, now enabled
        // at 480.
        reminds.getAllRemind(true, all);
        assertEquals(2, await(all).value.size());
        assertEquals(480, all.value.get(0).time);
        assertTrue(all.value.get(0).isEnable);
        assertFalse(all.value.get(1).isEnable);
        assertEquals(RemindType.DRINK, all.value.get(0).remindType);
        assertEquals(List.of(WeekRepeatMode.MONDAY), all.value.get(0).weekRepeatMode);
    }

    @Test
    public void historyPushesReachTheListeners() throws Exception {
        List<Object> heard = new ArrayList<>();
        session.protocol(IStepHistoryProtocol.class).setStepHistoryListener(heard::addAll);
        session.protocol(ISleepHistoryProtocol.class).setSleepHistoryListener(heard::addAll);
        session.protocol(IHeartRateHistoryProtocol.class).setHeartRateHistoryListener(heard::addAll);
        // The three FB03 pushes begin with 0, 1 and 2. They reach the step, sleep and heart-rate
        // listeners in that order, carrying 120 steps, deep sleep and a rate of 72.
        watch.push("FB03", 0, 0x00, 0xF1, 0x53, 0x65, 120, 0, 0, 0, 15, 0);
        watch.push("FB03", 1, 2, 0x00, 0xF1, 0x53, 0x65);
        watch.push("FB03", 2, 1, 0x00, 0xF1, 0x53, 0x65, 72);
        JsHost.idle(200);
        // Each listener is handed a list and addAll flattens it, so a size of 3 means one record
        // per push.
        assertEquals(3, heard.size());
        assertEquals(120, ((IStepHistoryProtocol.StepData) heard.get(0)).step);
        assertEquals(ISleepHistoryProtocol.SleepState.DEEP_SLEEP, ((ISleepHistoryProtocol.SleepData) heard.get(1)).state);
        assertEquals(72, ((IHeartRateHistoryProtocol.HeartRateData) heard.get(2)).heartRate);
    }

    @Test
    public void batteryLockAndDeviceInfoAreRead() throws Exception {
        Result<Integer> battery = result();
        session.protocol(IBatteryProtocol.class).getBattery(battery);
        // No value is set here, so 80 is what the fake reports unless a test changes
        // watch.battery.
        assertEquals(80, (int) await(battery).value);

        // The lock write is not awaited; the status read issued after it already sees the box as
        // opened.
        session.protocol(IOpenBoxProtocol.class).setBoxOpen(result());
        Result<Boolean> opened = result();
        session.protocol(IOpenBoxProtocol.class).isBoxOpened(opened);
        assertTrue(await(opened).value);

        Result<IDeviceInfoProtocol.DeviceInfo> info = result();
        session.protocol(IDeviceInfoProtocol.class).getDeviceInfo(info);
        assertEquals("ZeRound3", await(info).value.model);
        // This address comes from the watch's own reply, not from the advertised address
        // AA:BB:CC:DD:EE:10.
        assertEquals("06:05:04:03:02:01", info.value.macAddress);
        assertEquals("123456789012", info.value.serialNumber);
    }

    @Test
    public void sportRecordsAreReadAndDelivered() throws Exception {
        Date start = new Date(1_700_000_000_000L);
        GpsPayload gps = new GpsPayload();
        gps.date = start;
        gps.latitude = 48_856_600;
        SportHeartRatePayload rate = new SportHeartRatePayload();
        rate.date = start;
        rate.rate = 130;
        WalkingPayload walk = new WalkingPayload();
        walk.startDate = start;
        walk.endDate = new Date(start.getTime() + 600_000);
        walk.steps = 1200;
        walk.calorie = 40;
        // Each record is a type byte followed by its payload: 1 for GPS, 2 for heart rate, 0 for
        // walking. The walking record comes last, yet it is the one delivered as the data
        // argument.
        watch.sportData = new ByteArrayWriter().writeUint8(1).writePayload(gps).writeUint8(2).writePayload(rate)
                .writeUint8(0).writePayload(walk).toData();
        List<Object> heard = new ArrayList<>();
        // every kind of sport reaches the listener as (data, gps, speed, heart rate, altitude)
        session.protocol(ISportProtocol.class).setSportDataListener((ISportProtocol.OnValueChangeListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ISportProtocol.OnValueChangeListener.class}, (proxy, method, args) -> {
                    // The dynamic proxy answers every listener method the same way. It collects
                    // the data, the GPS list (args[1]) and the heart-rate list (args[3]), and
                    // ignores speed and altitude.
                    heard.add(args[0]);
                    heard.addAll((List<?>) args[1]);
                    heard.addAll((List<?>) args[3]);
                    return null;
                }));
        // A push of 6 on FB03 starts the sport-data read; the 1000 ms idle leaves room for the
        // full exchange.
        watch.push("FB03", 6);
        JsHost.idle(1000);
        // Three entries: the walking record, one GPS point and one heart-rate sample.
        assertEquals(3, heard.size());
        assertEquals(1200, ((ISportProtocol.WalkingData) heard.get(0)).step);
        // The payload's calorie value of 40 arrives as 40000, so the protocol multiplies it by
        // 1000 on the way to the listener.
        assertEquals(40000, ((ISportProtocol.WalkingData) heard.get(0)).calorie);
        // The records are removed from the watch once they have been delivered.
        assertEquals(0, watch.sportData.length);
    }

    @Test
    public void sportRecordsStayOnTheWatchWhileNoOneListens() throws Exception {
        WalkingPayload walk = new WalkingPayload();
        walk.startDate = new Date(1_700_000_000_000L);
        walk.endDate = new Date(1_700_000_600_000L);
        watch.sportData = new ByteArrayWriter().writeUint8(0).writePayload(walk).toData();
        session.protocol(ISportProtocol.class).setSportDataListener(null);
        watch.push("FB03", 6);
        JsHost.idle(1000);
        // With a null listener, the same push leaves the records on the watch.
        assertTrue(watch.sportData.length > 0);
    }

    @Test
    public void phoneSettingsGoToTheWatch() throws Exception {
        Result<Void> city = result();
        session.protocol(ICityProtocol.class).setCity("Oslo", city);
        session.protocol(ITimeProtocol.class).setTime(new Date(), TimeZone.getTimeZone("GMT+01:00"), null, result());
        // Only the city write is awaited; the idle lets the time write finish before phoneSettings
        // is inspected.
        await(city);
        JsHost.idle(200);
        Result<String> read = result();
        session.protocol(ICityProtocol.class).getCity(read);
        assertEquals("Oslo", await(read).value);
        // The fake records phone-setting writes in order: the city write starts with 5 and the
        // time write with 2. Byte 8 of the time write reflects the GMT+01:00 zone.
        assertEquals(5, watch.phoneSettings.get(0)[0]);
        assertEquals(2, watch.phoneSettings.get(1)[0]);
        assertEquals(4, watch.phoneSettings.get(1)[8]);
    }

    @Test
    public void antiLostIsSetAndReadBack() throws Exception {
        Result<Void> set = result();
        session.protocol(IAntiLostProtocol.class).enableAntiLost(true, set);
        await(set);
        Result<Boolean> status = result();
        session.protocol(IAntiLostProtocol.class).getAntiLostStatus(status);
        assertTrue(await(status).value);
    }

    @Test
    public void antiLostStatusOnOldFirmwareAnswers() throws Exception {
        // Re-initialising with an older firmware string makes the anti-lost status query fail with
        // code -1.
        session.manager.initProtocol("ZR3_V1.1.11");
        Result<Boolean> status = result();
        session.protocol(IAntiLostProtocol.class).getAntiLostStatus(status);
        assertEquals("-1 No Support!", await(status).error);
    }

    @Test
    public void bodyTemperatureOnZeNeoPlus() throws Exception {
        // Switches to a ZeNeoPlus link, the device type these body-temperature calls are tested
        // on.
        session.disconnect();
        connect(ZRWearbleManager.DeviceType.ZeNeoPlus, "ZeNeo+#01");
        IBodyTemperatureProtocol temperature = session.protocol(IBodyTemperatureProtocol.class);
        Result<Void> set = result();
        temperature.setAlert(true, 37.5f, set);
        await(set);
        Result<IBodyTemperatureProtocol.BodyTemperatureAlert> alert = result();
        temperature.getAlert(alert);
        assertEquals(37.5f, await(alert).value.alertRate, 0.01);
        List<IBodyTemperatureProtocol.BodyTemperatureData> heard = new ArrayList<>();
        temperature.setBodyTemperatureListener(heard::addAll);
        // A kind-4 push on FB03 reaches the body-temperature listener, and its bytes are asserted
        // to read back as 36.5.
        watch.push("FB03", 4, 0x6D, 0x01, 0x00, 0xF1, 0x53, 0x65);
        JsHost.idle(200);
        assertEquals(36.5f, heard.get(0).bodyTemperature, 0.01);
    }

    @Test
    public void firmwareIsUploadedToItsResult() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Builds three entries under V010112/: a 4-byte crc.data, a 60-byte config.cfg and an
            // app.bin of 600 'x' characters, made by replacing the NULs of a 600-char array.
            for (String[] entry : new String[][]{{"V010112/crc.data", "1234"}, {"V010112/config.cfg", "cfg".repeat(20)},
                    {"V010112/app.bin", new String(new char[600]).replace('\0', 'x')}}) {
                out.putNextEntry(new ZipEntry(entry[0]));
                out.write(entry[1].getBytes());
            }
        }
        List<String> results = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        session.protocol(IFotaProtocol.class).fota(zip.getPath(), "", new IFotaProtocol.FotaListener() {
            @Override
            public void onProgress(int nowStep, int totalSteps) {
                progress.add(nowStep);
            }

            @Override
            public void onResult(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        // Polls in 100 ms steps for up to 15 s until onResult fires.
        for (int waited = 0; results.isEmpty() && waited < 15000; waited += 100) {
            JsHost.idle(100);
        }
        assertEquals(List.of("0 success"), results);
        // Of the three zip entries, the fake counts two as transferred files.
        assertEquals(2, watch.fotaFiles);
        // The last progress step reported is 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void watchFacesAreListedAndDeleted() throws Exception {
        Result<List<Integer>> list = result();
        session.protocol(ICustomWatchFaceProtocol.class).getCurrentList(list);
        // The fake starts with faces 1 and 2.
        assertEquals(List.of(1, 2), await(list).value);
        Result<Void> deleted = result();
        session.protocol(ICustomWatchFaceProtocol.class).deleteCustomWatchFaceByIndex(2, deleted);
        assertNull(await(deleted).error);
        assertEquals(List.of(1), watch.faces);

        // Face 3 is added on the watch side only, so delete-all must also remove a face that was
        // never listed through the protocol.
        watch.faces.add(3);
        Result<Void> all = result();
        session.protocol(ICustomWatchFaceProtocol.class).deleteAllCustomWatchFace(all);
        assertNull(await(all).error);
        assertEquals(List.of(), watch.faces);
        Result<Void> set = result();
        session.protocol(ICustomWatchFaceProtocol.class).setCustomWatchFace("face.png", new ArrayList<>(), set);
        Result<Void> byName = result();
        session.protocol(ICustomWatchFaceProtocol.class).deleteCustomWatchFace("face.png", byName);
        // Setting a face and deleting one by name are refused with "-1 No Support!" on this
        // family.
        assertEquals("-1 No Support!", await(set).error);
        assertEquals("-1 No Support!", await(byName).error);
    }

    @Test
    public void watchFacesAreNotListedOrDeletedWithoutALink() throws Exception {
        session.disconnect();
        Result<List<Integer>> list = result();
        session.protocol(ICustomWatchFaceProtocol.class).getCurrentList(list);
        // With no link, listing fails with "write fail", while both deletes fail with
        // ERROR_DEFAULT.
        assertEquals("-1 write fail", await(list).error);
        Result<Void> deleted = result();
        session.protocol(ICustomWatchFaceProtocol.class).deleteCustomWatchFaceByIndex(1, deleted);
        assertEquals("-1 ERROR_DEFAULT", await(deleted).error);
        Result<Void> all = result();
        session.protocol(ICustomWatchFaceProtocol.class).deleteAllCustomWatchFace(all);
        assertEquals("-1 ERROR_DEFAULT", await(all).error);
    }

    @Test
    public void aWatchFaceIsUploadedAndAdded() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // A 40×40 PNG in the cache dir; the same file is passed for both path arguments of the
        // add.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
        Result<Void> added = result();
        session.protocol(ICustomWatchFaceProtocol.class).addCustomWatchFace(image.getPath(), image.getPath(),
                new ArrayList<>(), 77, added);
        // Polls in 100 ms steps for up to 10 s until the add reports back.
        for (int waited = 0; !added.done && waited < 10000; waited += 100) {
            JsHost.idle(100);
        }
        assertNull(added.error);
        assertTrue(added.done);
        // The new face is appended with the id 77 given to the add.
        assertEquals(List.of(1, 2, 77), watch.faces);
    }

    @Test
    public void aSecondWatchFaceAddWhileOneIsUploadingIsRefused() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
        Result<Void> first = result();
        Result<Void> second = result();
        session.protocol(ICustomWatchFaceProtocol.class).addCustomWatchFace(image.getPath(), image.getPath(),
                new ArrayList<>(), 77, first);
        // Issued while the first add is still uploading. It fails with ERROR_DEFAULT, and only 77
        // ends up on the watch.
        session.protocol(ICustomWatchFaceProtocol.class).addCustomWatchFace(image.getPath(), image.getPath(),
                new ArrayList<>(), 78, second);
        for (int waited = 0; !first.done && waited < 10000; waited += 100) {
            JsHost.idle(100);
        }
        assertTrue(first.done);
        assertNull(first.error);
        assertEquals("-1 ERROR_DEFAULT", second.error);
        assertEquals(List.of(1, 2, 77), watch.faces);
    }

    @Test
    public void aSettingWrittenWhileDisconnectedFails() throws Exception {
        session.disconnect();
        Result<Void> set = result();
        session.protocol(IUnitProtocol.class).setUnit(true, set);
        // A write with no link fails with code 257 and an empty message; Result joins the two with
        // a space, which gives "257 ".
        assertEquals("257 ", await(set).error);
    }
}
