/*
 * Drives the bottle's bridge end to end under Robolectric: each test builds a JsHost holding
 * BOWBLEModule and MyBottleBleProtocolModule, calls module methods by name, and checks promise
 * values and emitted events against a BottleStandIn created with a fixed address and name. setUp
 * resets the SDK's static listeners, the BowBleManager singleton, pending command maps and SPUtils
 * storage before every test, so the host must be built afterwards through start() or connect().
 * The helpers call(), answer() and events() turn settled promises and the host's recorded event
 * list into plain values. connect() scans, takes the newest scan result and connects, and waits on
 * JsHost.idle because those steps finish asynchronously.
 */
package com.obmedex.app.smarthome.bridge.mybottle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.smarthome.bowsdk.BowBleManager;
import com.obmedex.app.universal.JsHost;
import com.solrorex.bowsdk.MybottleSdk;
import com.solrorex.bowsdk.cmd.DataTaskUtil;
import com.solrorex.bowsdk.common_listner.OTAResultCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleOtaProgress;
import com.solrorex.bowsdk.util.BleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The bottle's jobs, from JS through BOWBLEModule and MyBottleBleProtocolModule to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyBottleTest {
    /**
     * The address the bottle advertises; connect() asserts the scanned device carries it, and
     * savedAddressIsReconnectedAtStartAndAfterALostLink stores it as the saved address.
     */
    private static final String MAC = "C4:7F:51:00:00:01";
    /**
     * Set by start(); its events list holds each emitted event as a name and payload pair, which
     * events() filters.
     */
    private JsHost js;
    /**
     * Built in setUp before any host exists, so a saved address can be reconnected as soon as
     * start() runs.
     */
    private BottleStandIn bottle;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps one session in statics; each test starts it afresh, as a new app process would.
        Field sInstance = BowBleManager.class.getDeclaredField("sInstance");
        sInstance.setAccessible(true);
        sInstance.set(null, null);
        // Listeners are cleared so callbacks registered by an earlier test's modules are gone
        // before the new host registers its own.
        MybottleSdk.getInstance().bleScanResultCallback = null;
        MybottleSdk.bleConnectCallback = null;
        MybottleSdk.commonListener = null;
        MybottleSdk.drinkRecordListener = null;
        MybottleSdk.strCallBack = null;
        MybottleSdk.mOtaCallback = null;
        DataTaskUtil.getInstance().clearAllMap();
        BleUtil.getInstance().setConnectStatus(0);
        // Clearing stored preferences removes bowBleMacAddress too; a test that wants a reconnect
        // at start must put it back before start().
        SPUtils.getInstance().clear();

        bottle = new BottleStandIn(RuntimeEnvironment.getApplication(), MAC, "MyBottle");
    }

    /**
     * The modules are added after the host exists because each constructor takes the host; tests
     * then reach them only through js.call by module name.
     */
    private void start() {
        js = new JsHost(RuntimeEnvironment.getApplication());
        js.add(new BOWBLEModule(js), new MyBottleBleProtocolModule<>(js));
    }

    /**
     * Calls a MyBottleBleProtocolModule method and waits for it, so callers only ever get a
     * resolved value; a rejection or timeout fails the test.
     */
    private Object call(String method, Object... args) throws Exception {
        return answer(method, js.call("MyBottleBleProtocolModule", method, args));
    }

    private static Object answer(String method, JsHost.Settled promise) throws Exception {
        // Waits up to 3000 ms; the assertion message carries the method name and the settled
        // state, so a timed-out or rejected call shows which one failed.
        JsHost.Settled settled = JsHost.await(promise, 3000);
        assertTrue(method + " " + settled, settled.done && !settled.rejected());
        return settled.value;
    }

    /**
     * Returns payloads in emission order; an unknown name gives an empty list, not null.
     */
    private List<Object> events(String name) {
        List<Object> out = new ArrayList<>();
        for (Object[] e : js.events) if (e[0].equals(name)) out.add(e[1]);
        return out;
    }

    private void connect() throws Exception {
        start();
        js.call("BOWBLEModule", "scan", true);
        JsHost.idle(300);
        List<Object> found = events("MyBottleScanDeviceEvent");
        // Scan results can arrive more than once, so the last MyBottleScanDeviceEvent is used and
        // its first device taken.
        ReadableMap device = ((ReadableArray) found.get(found.size() - 1)).getMap(0);
        assertEquals(MAC, device.getString("mac"));
        js.call("BOWBLEModule", "connect", device);
        // The 1500 ms idle lets the connection run through to FINDCHARACTER before the test
        // continues.
        JsHost.idle(1500);
    }

    @Test
    public void scanConnectsAndDisconnects() throws Exception {
        connect();
        // States arrive in exactly this order, starting from DISCONNECTED, and characteristic
        // discovery is reported once.
        assertEquals(Arrays.asList("DISCONNECTED", "CONNECTING", "CONNECTED", "FINDCHARACTER"), events("MyBottleConnectStateEvent"));
        assertEquals(1, events("MyBottleFindCharacteristicEvent").size());
        assertEquals("FINDCHARACTER", js.call("BOWBLEModule", "getState").value);
        assertEquals(true, js.call("BOWBLEModule", "isBluetoothOpen").value);

        js.call("BOWBLEModule", "disconnect", true);
        JsHost.idle(800);
        List<Object> states = events("MyBottleConnectStateEvent");
        assertEquals("DISCONNECTED", states.get(states.size() - 1));
        // disconnect with true also clears the saved address, which then reads back as an empty
        // string.
        assertEquals("", SPUtils.getInstance().getString("bowBleMacAddress"));
    }

    @Test
    public void bottleEventsAfterJsIsTornDownAreDropped() throws Exception {
        connect();
        ((BOWBLEModule) js.modules.get("BOWBLEModule")).onCatalystInstanceDestroy();
        js.events.clear();
        bottle.dropLink();
        JsHost.idle(1500);
        assertEquals("FINDCHARACTER", js.call("BOWBLEModule", "getState").value);
        bottle.send(BottleStandIn.frame(0x42, 0, 1));
        assertTrue(js.events.isEmpty());
    }

    @Test
    public void noBottleIsInUseRightAfterADisconnect() throws Exception {
        connect();
        js.call("BOWBLEModule", "disconnect", false);
        // disconnect is not awaited here: getCurrentDevice must already resolve null right after
        // the call returns.
        JsHost.Settled none = js.call("BOWBLEModule", "getCurrentDevice");
        assertTrue(none.done && none.value == null);
    }

    @Test
    public void aDisconnectWithoutDeleteDoesNotReconnect() throws Exception {
        connect();
        js.events.clear();
        js.call("BOWBLEModule", "disconnect", false);
        JsHost.idle(1500);
        // Only one DISCONNECTED follows; by contrast, a link lost without a user disconnect
        // reconnects, as in savedAddressIsReconnectedAtStartAndAfterALostLink.
        assertEquals(Arrays.asList("DISCONNECTED"), events("MyBottleConnectStateEvent"));
        assertEquals("DISCONNECTED", js.call("BOWBLEModule", "getState").value);
    }

    @Test
    public void moduleAnswersScanStateProtocolsAndTheBottleInUse() throws Exception {
        start();
        // A scan timeout of 1 ends the scan within the 1200 ms idle, which the second isScanning
        // checks.
        js.call("BOWBLEModule", "setScanTimeout", 1);
        js.call("BOWBLEModule", "scan", true);
        assertEquals(true, js.call("BOWBLEModule", "isScanning").value);
        JsHost.idle(1200);
        assertEquals(false, js.call("BOWBLEModule", "isScanning").value);
        assertEquals(Arrays.asList("IMyBottleProtocol"), ((ReadableArray) js.call("BOWBLEModule", "listSupportProtocol").value).toArrayList());
        assertEquals(true, js.call("BOWBLEModule", "isSupportedProtocol", "IMyBottleProtocol").value);
        assertEquals(false, js.call("BOWBLEModule", "isSupportedProtocol", "IWeightProtocol").value);
        JsHost.Settled none = js.call("BOWBLEModule", "getCurrentDevice");
        assertTrue(none.done && none.value == null);

        // The device from the first scan event is connected and then reported by getCurrentDevice
        // with its mac and name.
        js.call("BOWBLEModule", "connect", ((ReadableArray) events("MyBottleScanDeviceEvent").get(0)).getMap(0));
        JsHost.idle(1500);
        ReadableMap device = (ReadableMap) js.call("BOWBLEModule", "getCurrentDevice").value;
        assertEquals(MAC, device.getString("mac"));
        assertEquals("MyBottle", device.getString("name"));
    }

    @Test
    public void savedAddressIsReconnectedAtStartAndAfterALostLink() throws Exception {
        SPUtils.getInstance().put("bowBleMacAddress", MAC);
        start();
        JsHost.idle(1500);
        // With an address saved before start(), the module connects without a scan, so no
        // DISCONNECTED precedes CONNECTING.
        assertEquals(Arrays.asList("CONNECTING", "CONNECTED", "FINDCHARACTER"), events("MyBottleConnectStateEvent"));
        js.events.clear();
        bottle.dropLink();
        JsHost.idle(1500);
        // After dropLink the expected list holds CONNECTING twice before CONNECTED; readBattery
        // resolving 80 then shows the link is usable again.
        assertEquals(Arrays.asList("DISCONNECTED", "CONNECTING", "CONNECTING", "CONNECTED", "FINDCHARACTER"), events("MyBottleConnectStateEvent"));
        assertEquals(80, call("readBattery"));
    }

    @Test
    public void resetBleQueueFreesAStuckQueue() throws Exception {
        connect();
        // While the bottle is silent, readBattery gets no reply and the queue stays blocked behind
        // it.
        bottle.silent = true;
        JsHost.Settled lost = js.call("MyBottleBleProtocolModule", "readBattery");
        JsHost.idle(500);
        bottle.silent = false;
        // resetBleQueue lets the next read through, and the lost promise stays unsettled rather
        // than taking a later reply.
        js.call("BOWBLEModule", "resetBleQueue");
        assertEquals(45, call("readWaterTemperature"));
        assertFalse(lost.done);
    }

    @Test
    public void repliesAnswerTheCommandsThatAskedForThem() throws Exception {
        connect();
        call("setAlarmClock", 1, 7, 30, true, 127, 250);
        // JS sends the next reads without waiting for the alarms
        JsHost.Settled alarms = js.call("MyBottleBleProtocolModule", "readAllAlarmClock");
        JsHost.Settled battery = js.call("MyBottleBleProtocolModule", "readBattery");
        JsHost.Settled pattern = js.call("MyBottleBleProtocolModule", "readTemperaturePattern");
        // Three reads queued back to back must each resolve with their own reply: 1 alarm, 80 and
        // 1, not a neighbour's value.
        assertEquals(1, ((ReadableArray) answer("readAllAlarmClock", alarms)).size());
        assertEquals(80, answer("readBattery", battery));
        assertEquals(1, answer("readTemperaturePattern", pattern));

        // the lid is turned while a read is in flight
        JsHost.Settled temperature = js.call("MyBottleBleProtocolModule", "readWaterTemperature");
        JsHost.Settled unit = js.call("MyBottleBleProtocolModule", "getWaterUnit");
        bottle.send(BottleStandIn.frame(0x42, 0, 1));
        // The unsolicited frame is emitted as one MyBottleLidStateEvent and answers neither
        // pending read.
        assertEquals(45, answer("readWaterTemperature", temperature));
        assertEquals(1, answer("getWaterUnit", unit));
        assertEquals(1, events("MyBottleLidStateEvent").size());
    }

    @Test
    public void restartResetAndPowerOffAreAcknowledged() throws Exception {
        // These commands only have to resolve; call() fails the test on rejection or a 3 s
        // timeout.
        connect();
        call("deviceRestart");
        call("deviceReset");
        call("devicePoweroff");
    }

    @Test
    public void settingsAreWrittenAndReadBack() throws Exception {
        connect();
        // Each write is followed by its read, so every value must make the round trip through the
        // bottle.
        call("syncTime");
        assertEquals(80, call("readBattery"));
        assertEquals(45, call("readWaterTemperature"));
        call("writeTemperaturePattern", 2);
        assertEquals(2, call("readTemperaturePattern"));
        call("writeRecommendDrink", 2500);
        assertEquals(2500, call("readRecommendDrink"));
        call("setWaterUnit", 2);
        assertEquals(2, call("getWaterUnit"));
        call("setTimePattern", 1);
        assertEquals(1, call("getTimePattern"));
        call("writeTotalDrinkToFirmware", 1300);
        assertEquals(1300, call("readTotalDrink"));
        call("writeScreenBrightnessLevel", 4);
        assertEquals(4, call("readScreenBrightness"));
        call("writeAlarmModel", 1);
        assertEquals(1, call("readAlarmModel"));
        assertEquals(true, call("performCalibrationAccelerometer"));
    }

    @Test
    public void alarmsAndRemindersAreAddedAndReadBack() throws Exception {
        connect();
        call("setAlarmClock", 1, 7, 30, true, 127, 250);
        call("setAlarmClock", 2, 12, 0, false, 62, 300);
        ReadableArray alarms = (ReadableArray) call("readAllAlarmClock");
        assertEquals(2, alarms.size());
        assertEquals(7, alarms.getMap(0).getInt("hour"));
        assertEquals(30, alarms.getMap(0).getInt("minter"));
        // The repeat mask 127 reads back as the eight-character binary string 01111111, and the
        // second alarm, set with false, reads back as off.
        assertEquals("01111111", alarms.getMap(0).getString("repeatFlag"));
        assertFalse(alarms.getMap(1).getBoolean("isOn"));

        call("writeRemindInterval", 90, true);
        ReadableMap remind = (ReadableMap) call("readRemindInterval");
        assertTrue(remind.getBoolean("isOn"));
        assertEquals(90, remind.getInt("interval"));

        call("setRemindSwitch", 0);
        assertEquals(0, call("getRemindSwitch"));
        assertEquals("2023-11-07 13:26:24", call("getNextRemindTime"));
    }

    @Test
    public void drinkRecordsAreReadByDay() throws Exception {
        connect();
        // Day 0 holds two records and day 1 one; each array's first value comes back as
        // timeInterval and its second as drink.
        bottle.drinks.put(0, new ArrayList<>(Arrays.asList(new int[]{1700000000, 250, 40}, new int[]{1700003600, 180, 38})));
        bottle.drinks.put(1, new ArrayList<>(Arrays.asList(new int[]{1700090000, 300, 20})));
        assertEquals(2, call("readDrinkRecoderDays"));
        ReadableArray day = (ReadableArray) call("readDrinkRecoderInfoForDay", 0);
        assertEquals(2, day.size());
        assertEquals(180, day.getMap(1).getInt("drink"));
        // timeInterval arrives as a double in the map, so it is read with getDouble and compared
        // as a long.
        assertEquals(1700003600, (long) day.getMap(1).getDouble("timeInterval"));
        // The seven-day read gives one array per stored day in day order, so day 1's only record
        // sits at index 1.
        ReadableArray week = (ReadableArray) call("readLastSevenDayDrinkRecoders");
        assertEquals(2, week.size());
        assertEquals(2, week.getArray(0).size());
        assertEquals(300, week.getArray(1).getMap(0).getInt("drink"));
        call("deleteDrinkForDay", 0);
        // Deleting day 0 leaves one stored day.
        assertEquals(1, call("readDrinkRecoderDays"));
    }

    @Test
    public void sterilizationIntervalTimesAndRun() throws Exception {
        connect();
        call("writeSterilizationInterval", 0x85);
        ReadableMap interval = (ReadableMap) call("readSterilizationInterval");
        assertTrue(interval.getBoolean("isOn"));
        // The value 0x85 is expected to read back as switched on with an interval of 5.
        assertEquals(5, interval.getInt("interval"));
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched only for this call and restored in finally, so later tests
        // keep the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // the bottle counts local time: the zone's eight hours come off
            ReadableMap times = (ReadableMap) call("readSterilizationTimes");
            assertEquals(3, times.getInt("times"));
            assertEquals(1699363584 - 8 * 3600, times.getInt("timeInterval"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("2023-11-07 13:26:24", call("readSterilizationLastTime"));

        // Not awaited: during the idle the run reports MyBottleSterilizationEvent values 50 then
        // 100, and switching off must then resolve.
        js.call("MyBottleBleProtocolModule", "openOrCloseSterilization", true);
        JsHost.idle(800);
        assertEquals(Arrays.asList(50, 100), events("MyBottleSterilizationEvent"));
        call("openOrCloseSterilization", false);
    }

    @Test
    public void forbiddenTimeAndLidState() throws Exception {
        connect();
        call("writeForbiddenTime", true, 31, 22, 15, 6, 45);
        ReadableMap forbidden = (ReadableMap) call("readDeviceForbiddenTime");
        assertTrue(forbidden.getBoolean("isOn"));
        // The repeat value 31 comes back as the decimal string "31", unlike the binary repeatFlag
        // of alarms; the window of 22:15 to 06:45 crosses midnight.
        assertEquals("31", forbidden.getString("repeatFlag"));
        assertEquals(22, forbidden.getInt("startHour"));
        assertEquals(15, forbidden.getInt("startMins"));
        assertEquals(6, forbidden.getInt("endHour"));
        assertEquals(45, forbidden.getInt("endMins"));

        ReadableMap lid = (ReadableMap) call("getLidState");
        assertEquals(1, lid.getInt("rotarySwitch"));
    }

    @Test
    public void firmwareVersionSerialAndBind() throws Exception {
        connect();
        assertEquals("1.5.0", call("readFirmwareVersion"));
        assertEquals("123456789abc", call("readFirmwareSNCode"));
        // bindBottle resolves the same serial that readFirmwareSNCode returns.
        assertEquals("123456789abc", call("bindBottle"));
        call("bindSuccess");
        call("bindFailed");
    }

    @Test
    public void firmwareUpdateRunsToItsEnd() throws Exception {
        connect();
        js.call("MyBottleBleProtocolModule", "startOTAFromFilePath", "/no/such/firmware.bin");
        // A missing file is reported as a progress event with errorCode 3 rather than a rejected
        // promise.
        assertEquals(3, ((ReadableMap) events("MyBottleOTAProgressEvent").get(0)).getInt("errorCode"));
        // With no update running, cancleOTA settles with code "-1" within 100 ms.
        assertEquals("-1", JsHost.await(js.call("MyBottleBleProtocolModule", "cancleOTA"), 100).code);
        js.events.clear();

        File image = File.createTempFile("bottle", ".bin");
        // six frames, the last one short
        byte[] bytes = new byte[700];
        // Filling with i * 7 cut to a byte gives varying content, so a reordered or dropped frame
        // fails the final byte comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Files.write(image.toPath(), bytes);
        js.call("MyBottleBleProtocolModule", "startOTAFromFilePath", image.getPath());
        // frames go out from the SDK's own threads: wait for the last answer, up to 10 s
        for (int waited = 0; waited < 10000 && events("MyBottleOTAProgressEvent").size() < 6; waited += 100) {
            JsHost.idle(100);
        }
        // A further 300 ms lets any extra event arrive, so the count of exactly 6 also catches
        // duplicates.
        JsHost.idle(300);
        List<Object> progress = events("MyBottleOTAProgressEvent");
        assertEquals(6, progress.size());
        for (Object p : progress) assertTrue(((ReadableMap) p).getDouble("progress") <= 1.0);
        // the bottle's end position: the update is done
        assertEquals(1.0, ((ReadableMap) progress.get(5)).getDouble("progress"), 0.001);
        assertEquals(0, ((ReadableMap) progress.get(5)).getInt("errorCode"));
        // The bottle must have received the file's bytes in order and in full.
        assertTrue(Arrays.equals(bytes, bottle.otaImage.toByteArray()));
    }

    @Test
    public void aSecondFirmwareUpdateReportsToItsOwnCallback() throws Exception {
        connect();
        File image = File.createTempFile("bottle", ".bin");
        Files.write(image.toPath(), new byte[700]);
        List<Float> first = new ArrayList<>();
        List<Float> second = new ArrayList<>();
        // the same image twice, the second time as a new caller's retry
        for (List<Float> progress : Arrays.asList(first, second)) {
            // Each pass starts its own update with a new callback that collects into that pass's
            // list.
            MybottleSdk.getInstance().startOta(image.getPath(), new OTAResultCallback() {
                @Override
                public void otaSuccess(MyBottleOtaProgress p) {
                    progress.add(p.getProgress());
                }

                @Override
                public void otaFailed(int code) {
                }
            });
            for (int waited = 0; waited < 10000 && progress.size() < 6; waited += 100) JsHost.idle(100);
            JsHost.idle(300);
        }
        // first still holding exactly six after the second run shows the old callback got none of
        // the second run's progress.
        assertEquals(6, first.size());
        assertEquals(6, second.size());
        assertEquals(1.0F, second.get(5), 0.001F);
    }
}
