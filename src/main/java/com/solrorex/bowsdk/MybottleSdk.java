/*
 * Turns each bottle feature into a command frame and queues it. A method encodes its arguments as
 * a payload, wraps it with CMDHelper.ReadDataBytes or WriteDataBytes under a numeric command code,
 * and passes the frame with the caller's callback to DataTaskUtil. Drink-record reads, bindBottle
 * and openSterilization do not pass the listener with the frame; they keep it in a static field
 * that is set only while empty. Scanning and connecting go straight to BleUtil. A firmware update
 * sends a length header, then 123-byte frames built on pool threads from 120 image bytes at a
 * time.
 */
package com.solrorex.bowsdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solrorex.bowsdk.cmd.CMDHelper;
import com.solrorex.bowsdk.cmd.DataTaskUtil;
import com.solrorex.bowsdk.common_listner.BleConnectCallback;
import com.solrorex.bowsdk.common_listner.BleScanResultCallback;
import com.solrorex.bowsdk.common_listner.BooleanResultCallback;
import com.solrorex.bowsdk.common_listner.EmptyResultCallback;
import com.solrorex.bowsdk.common_listner.IntResultCallback;
import com.solrorex.bowsdk.common_listner.OTAResultCallback;
import com.solrorex.bowsdk.common_listner.OtaCallback;
import com.solrorex.bowsdk.common_listner.StringResultCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleAlarmModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleOtaProgress;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleAlarmListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleDrinkListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleForbiddenTimeModelListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleLidStateListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleRealTimeListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleReminderListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleSterilizationIntervalListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleSterilizationTimeListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleSterilzationListener;
import com.solrorex.bowsdk.util.BleUtil;
import com.solrorex.bowsdk.util.DataUtil;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MybottleSdk {

    public static Context contextTag;
    public static MyBottleRealTimeListener commonListener;
    /**
     * Reply target for drink-day and drink-record reads. Those reads set it only while it is null,
     * and readLastSevenDayDrinkRecorders swaps in its own listener for the length of its run.
     */
    public static MyBottleDrinkListener drinkRecordListener;
    /**
     * Filled by bindBottle when empty and cleared by bindSuccess and bindFailed, so each bind
     * attempt can register its own callback.
     */
    public static StringResultCallback strCallBack;
    /**
     * An instance field, but getInstance returns one object, so there is still a single copy;
     * initScanCallback sets it only while it is null.
     */
    public BleScanResultCallback bleScanResultCallback = null;
    public static BleConnectCallback bleConnectCallback;
    public static MyBottleSterilzationListener sterilzationListener;

    /**
     * The singleton is built on the first getInstance call, once, by class initialization.
     */
    private static class BowMyBottleBleManagerHolder {
        private static final MybottleSdk INSTANCE = new MybottleSdk();
    }

    private MybottleSdk() {
    }

    public static MybottleSdk getInstance() {
        return BowMyBottleBleManagerHolder.INSTANCE;
    }

    public void initBow(Context context) {
        contextTag = context;
    }

    public void connectDevice(Context context, String deviceAddress, String deviceName) {
        BleUtil.getInstance().connectDevice(deviceAddress, deviceName);
    }

    /**
     * Disconnects through BleUtil with its second argument fixed at 1, then calls clearAllMap,
     * which cleanQueen also does on its own without disconnecting.
     */
    public void disConnectDevice(boolean initiative) {
        BleUtil.getInstance().disConnectDevice(initiative, 1);
        DataTaskUtil.getInstance().clearAllMap();
    }

    public void cleanQueen() {
        DataTaskUtil.getInstance().clearAllMap();
    }

    public void startScan() {
        // An empty address is passed where startScanWithMac passes a MAC; stopScan passes false
        // with the same empty string.
        BleUtil.getInstance().scanDevice(true, "");
    }

    public void startScanWithMac(String mac) {
        BleUtil.getInstance().scanDevice(true, mac);
    }

    public void stopScan() {
        BleUtil.getInstance().scanDevice(false, "");
    }

    public void initScanCallback(BleScanResultCallback callback) {
        // The first callback wins; a later one is ignored while a callback is set.
        if (bleScanResultCallback == null) {
            this.bleScanResultCallback = callback;
        }
    }

    public void initConnectCallback(BleConnectCallback callback) {
        // Same first-wins rule as initScanCallback, but on a static field.
        if (bleConnectCallback == null) {
            bleConnectCallback = callback;
        }
    }

    public void syncTime(EmptyResultCallback callback) {
        // Seven-byte payload: bytes 0-3 hold the time from intToByte4, byte 4 the zone number, and
        // bytes 5-6 the two bytes of intToByte2High(0).
        byte[] bytes = new byte[7];
        int utcTimeZone = DataUtil.getUtcTimeZone();
        // Epoch seconds with DataUtil.getUtcTimeZone() added as is, then narrowed to int to fill
        // the four-byte field.
        long currentTime = (System.currentTimeMillis() / 1000) + utcTimeZone;
        int time = (int) (currentTime);
        byte[] times = CMDHelper.intToByte4(time);
        System.arraycopy(times, 0, bytes, 0, times.length);
        int timeZone = DataUtil.getTimeZoneNum();
        // The cast keeps the low 8 bits, so a zone number of -5 is sent as 0xFB.
        bytes[times.length] = (byte) timeZone;
        byte[] temperaturesByte = CMDHelper.intToByte2High(0);
        System.arraycopy(temperaturesByte, 0, bytes, times.length + 1, 2);
        byte[] tem = CMDHelper.WriteDataBytes(4, bytes);
        DataTaskUtil.getInstance().addDataTask(tem, callback);
    }

    public void bindBottle(StringResultCallback callback) {
        if (strCallBack == null) {
            strCallBack = callback;
        }
        // Payload 1 on command 63 goes straight to BleUtil.sendData, outside the DataTaskUtil
        // queue and with no callback attached. bindSuccess and bindFailed send 2 and 3 on the same
        // command through the queue.
        byte[] bindData = CMDHelper.WriteDataBytes(63, CMDHelper.intToBytes(1));
        BleUtil.getInstance().sendData(bindData);
    }

    public void bindSuccess(EmptyResultCallback callback) {
        byte[] bindData = CMDHelper.WriteDataBytes(63, CMDHelper.intToBytes(2));
        DataTaskUtil.getInstance().addDataTask(bindData, callback);
        // Cleared once the frame is queued, so the next bindBottle can store a fresh callback.
        strCallBack = null;
    }

    public void bindFailed(EmptyResultCallback callback) {
        byte[] bindData = CMDHelper.WriteDataBytes(63, CMDHelper.intToBytes(3));
        DataTaskUtil.getInstance().addDataTask(bindData, callback);
        strCallBack = null;
    }

    public void performCalibrationAccelerometer(BooleanResultCallback callback) {
        // Called with a null payload, like restart, reset, power-off and turnOnLightFirmWare.
        byte[] tem = CMDHelper.WriteDataBytes(10, null);
        DataTaskUtil.getInstance().addDataTask(tem, callback);
    }

    public void getWaterTemperature(IntResultCallback callback) {
        byte[] waterTemp = CMDHelper.ReadDataBytes(1, null);
        DataTaskUtil.getInstance().addDataTask(waterTemp, callback);
    }

    public void getBattery(IntResultCallback callback) {
        byte[] battery = CMDHelper.ReadDataBytes(2, null);
        DataTaskUtil.getInstance().addDataTask(battery, callback);
    }

    public void readFirmwareVersion(StringResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(9, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    /**
     * The day count, then each of the last (at most seven) days in turn. Their replies go to
     * drinkRecordListener, so it is lent to this read until the last day has come.
     */
    public void readLastSevenDayDrinkRecorders(MyBottleDrinkListener listener) {
        // Saved so next() can put the previous listener back once the run ends.
        MyBottleDrinkListener kept = drinkRecordListener;
        ArrayList<ArrayList<MyBottleDrinkRecorderModel>> days = new ArrayList<>();
        // Assigned before readDrinkRecorderDays runs, so that method's null check finds the field
        // set and leaves this wrapper in place.
        drinkRecordListener = new MyBottleDrinkListener() {
            int count;

            @Override
            public void readDrinkDays(int day) {
                // Capped at seven. A device reporting 10 days gives reads for days 0 to 6, and one
                // reporting 0 ends the run at once with an empty list.
                count = Math.min(day, 7);
                next();
            }

            @Override
            public void readDrinkRecorderInfoForDay(ArrayList<MyBottleDrinkRecorderModel> records) {
                days.add(records);
                next();
            }

            private void next() {
                if (days.size() < count) {
                    // The next day index is the number of days already stored, so days are asked
                    // for as 0, 1, 2 and so on, one at a time, each after the previous reply.
                    MybottleSdk.this.readDrinkRecorderInfoForDay(days.size(), this);
                } else {
                    // Restored before the caller is told, so a read started from within that
                    // callback sees the earlier listener.
                    drinkRecordListener = kept;
                    listener.readLastSevenDayDrinkRecorders(days);
                }
            }
        };
        readDrinkRecorderDays(drinkRecordListener);
    }

    public void readDrinkRecorderDays(MyBottleDrinkListener listener) {
        // A listener is stored only when none is set; otherwise the current one stays, and the
        // request is queued with no callback.
        if (drinkRecordListener == null) {
            drinkRecordListener = listener;
        }
        byte[] days = CMDHelper.ReadDataBytes(12, null);
        DataTaskUtil.getInstance().addDataTask(days, null);
    }

    public void readDrinkRecorderInfoForDay(int day, MyBottleDrinkListener listener) {
        if (drinkRecordListener == null) {
            drinkRecordListener = listener;
        }
        byte[] bytes = CMDHelper.ReadDataBytes(13, CMDHelper.intToBytes(day));
        DataTaskUtil.getInstance().addDataTask(bytes, null);
    }

    public void deleteDrinkForDay(int day, EmptyResultCallback callback) {

    }

    public void confirmDrinkRecordDay(int day, EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(16, CMDHelper.intToBytes(day));
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void initCommonProtocolListener(MyBottleRealTimeListener listener) {
        // The first listener wins, as with the other static listeners.
        if (commonListener == null) {
            commonListener = listener;
        }
    }

    public void readRecommendDrink(IntResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(14, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void writeRecommendDrink(int drink, EmptyResultCallback callback) {
        // Two-byte value from intToByte2High, where most setting writes here send a single byte.
        byte[] bytes = CMDHelper.WriteDataBytes(14, CMDHelper.intToByte2High(drink));
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readTemperaturePattern(IntResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(11, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void writeTemperaturePattern(int temperature, EmptyResultCallback callback) {
        byte[] data = CMDHelper.WriteDataBytes(11, CMDHelper.intToBytes(temperature));
        DataTaskUtil.getInstance().addDataTask(data, callback);
    }

    public void getWaterUnit(IntResultCallback callback) {
        byte[] data = CMDHelper.ReadDataBytes(52, null);
        DataTaskUtil.getInstance().addDataTask(data, callback);
    }

    public void setWaterUnit(int unit, EmptyResultCallback callback) {
        // Uses this class's own intToBytes, so only the low 8 bits of the unit are sent.
        byte[] data = CMDHelper.WriteDataBytes(52, intToBytes(unit));
        DataTaskUtil.getInstance().addDataTask(data, callback);
    }

    public void getTimePattern(IntResultCallback callback) {
        byte[] data = CMDHelper.ReadDataBytes(53, null);
        DataTaskUtil.getInstance().addDataTask(data, callback);
    }

    public void setTimePattern(int unit, EmptyResultCallback callback) {
        byte[] data = CMDHelper.WriteDataBytes(53, intToBytes(unit));
        DataTaskUtil.getInstance().addDataTask(data, callback);
    }

    public void readAlarmModel(IntResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(15, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void writeAlarmModel(int mode, EmptyResultCallback callback) {
        byte[] data = CMDHelper.WriteDataBytes(15, intToBytes(mode));
        DataTaskUtil.getInstance().addDataTask(data, callback);
    }

    public void readRemindInterval(MyBottleReminderListener listener) {
        byte[] bytes = CMDHelper.ReadDataBytes(61, null);
        // A listener type goes in the callback slot, as with the other model reads.
        DataTaskUtil.getInstance().addDataTask(bytes, listener);
    }

    public void writeRemindInterval(int time, boolean open, EmptyResultCallback callback) {
        int openIndex = 1;
        int timeIndex = 2;
        // Three bytes: the on/off flag first, then the two bytes of intToByte2High(time) placed
        // from index 1.
        byte[] open_time = new byte[openIndex + timeIndex];
        open_time[0] = (byte) (open ? 1 : 0);
        byte[] intToByte2High = CMDHelper.intToByte2High(time);
        DataUtil.subArrayBytes(intToByte2High, open_time, openIndex, timeIndex);
        byte[] bytes = CMDHelper.WriteDataBytes(61, open_time);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void writeTotalDrinkToFirmware(int totalDrink, EmptyResultCallback callback) {
        // Shares command 18 with readTotalDrink and differs only in using WriteDataBytes, as the
        // other read/write pairs here do.
        byte[] bytes = CMDHelper.WriteDataBytes(18, CMDHelper.intToByte2High(totalDrink));
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readTotalDrink(IntResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(18, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void writeForbiddenTime(boolean openForbid, int startHour, int startMin, int endHour, int endMin, int second, EmptyResultCallback callback) {
        int fixedCapacity = 6;
        // Six bytes in argument order, each int narrowed to its low 8 bits with no range check.
        byte[] data = new byte[fixedCapacity];
        data[0] = (byte) (openForbid ? 1 : 0);
        data[1] = ((byte) startHour);
        data[2] = ((byte) startMin);
        data[3] = ((byte) endHour);
        data[4] = ((byte) endMin);
        data[5] = ((byte) second);
        byte[] bytes = CMDHelper.WriteDataBytes(49, data);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readDeviceForbiddenTime(MyBottleForbiddenTimeModelListener listener) {
        byte[] bytes = CMDHelper.ReadDataBytes(49, null);
        DataTaskUtil.getInstance().addDataTask(bytes, listener);
    }

    public void writeScreenBrightnessLevel(int brightness, EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(50, intToBytes(brightness));
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readScreenBrightness(IntResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(50, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void writeBrightnessTime(int brightnessTime, EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(51, intToBytes(brightnessTime));
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readTheBrightnessTime(IntResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(51, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void writeSterilizationInterval(int timeInterval, EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(56, intToBytes(timeInterval));
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readSterilizationInterval(MyBottleSterilizationIntervalListener listener) {
        byte[] bytes = CMDHelper.ReadDataBytes(56, null);
        DataTaskUtil.getInstance().addDataTask(bytes, listener);
    }

    public void readSterilizationLastTime(StringResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(58, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readSterilizationTimes(MyBottleSterilizationTimeListener listener) {
        byte[] bytes = CMDHelper.ReadDataBytes(57, null);
        DataTaskUtil.getInstance().addDataTask(bytes, listener);
    }

    /**
     * Restart, reset and power-off differ only in command code (54, 60 and 55), all with no
     * payload.
     */
    public void deviceRestart(EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(54, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void deviceReset(EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(60, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void devicePoweroff(EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(55, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readFirmwareSNCode(StringResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(59, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readAllAlarmClock(MyBottleAlarmListener listener) {
        byte[] bytes = CMDHelper.ReadDataBytes(3, null);
        DataTaskUtil.getInstance().addDataTask(bytes, listener);
    }

    public void updateAlarm(MyBottleAlarmModel alarmModel, EmptyResultCallback callback) {
        byte[] tem = new byte[7];
        tem[0] = 2; //subfun
        tem[1] = (byte) alarmModel.getClockId(); //alarmid
        boolean alarmSwitch = alarmModel.isOn();
        tem[2] = (byte) (alarmSwitch ? 1 : 0);  //alarm_on
        tem[3] = (byte) alarmModel.getHour();  //hour
        tem[4] = (byte) alarmModel.getMinter(); //minute
        // The repeat flag is a decimal string: "127" gives the single byte 127, while null or
        // non-digits throw NumberFormatException before anything is queued.
        byte[] week = intToBytes(Integer.parseInt(alarmModel.getRepeatFlag()));
        // Copies that single byte into index 5; index 6 then takes the goal.
        DataUtil.subArrayBytes(week, tem, 5, 1);
        tem[6] = (byte) alarmModel.getGoal();
        byte[] bytes = CMDHelper.WriteDataBytes(3, tem);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void turnOnLightFirmWare(EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(8, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }


    public void openSterilization(boolean silzation, MyBottleSterilzationListener listener) {
        // Kept only while none is set. The request itself is queued with no callback, unlike
        // closeSterilization, which sends the same command with an EmptyResultCallback.
        if (sterilzationListener == null) {
            sterilzationListener = listener;
        }
        byte[] bytes = CMDHelper.WriteDataBytes(62, intToBytes((silzation ? 1 : 0)));
        DataTaskUtil.getInstance().addDataTask(bytes, null);
    }

    public void closeSterilization(boolean silzation, EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(62, intToBytes((silzation ? 1 : 0)));
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void writeSwitchReminder(boolean open, EmptyResultCallback callback) {
        byte[] bytes = CMDHelper.WriteDataBytes(64, intToBytes((open ? 1 : 0)));
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readSwitchReminder(IntResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(64, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readNextDrinkTime(StringResultCallback callback) {
        byte[] bytes = CMDHelper.ReadDataBytes(65, null);
        DataTaskUtil.getInstance().addDataTask(bytes, callback);
    }

    public void readLidState(MyBottleLidStateListener listener) {
        byte[] bytes = CMDHelper.ReadDataBytes(66, null);
        DataTaskUtil.getInstance().addDataTask(bytes, listener);
    }

    /**
     * OTA定义变量
     */
    byte[] otaBinBytes;
    /**
     * Offset of the next image byte to send from otaBinBytes, the image read by the latest
     * startOta. It is reset to 0 on start, on failure and after the last frame, and the delayed
     * start in startOta fires only while it is 0.
     */
    int otaDataLength = 0;
    public static OtaCallback mOtaCallback;
    /**
     * Frames are built on these threads. With five threads busy and 100 tasks queued, execute
     * throws RejectedExecutionException under the default policy.
     */
    final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5
            , 1, TimeUnit.SECONDS
            , new LinkedBlockingDeque<>(100));

    /**
     * @param filePath ota 固件路径
     */
    public void startOta(String filePath, OTAResultCallback callback) {

        // Reset before reading, so a new update starts from the first image byte.
        otaDataLength = 0;
        byte[] message = DataUtil.convertBinToBytes(filePath);
        otaBinBytes = message;
        // An empty image fails with code 3 before any header is sent.
        if (message.length == 0) {
            callback.otaFailed(3);
            otaDataLength = 0;
            return;
        }
        // Five-byte header: a fixed first byte, then the image length from intToByte4, so a
        // 12000-byte image sends intToByte4(12000).
        byte[] otaHeadData = new byte[5];
        otaHeadData[0] = (byte) 0xd5;
        byte[] bytes = CMDHelper.intToByte4(message.length);
        System.arraycopy(bytes, 0, otaHeadData, 1, 4);
        BleUtil.getInstance().sendOtaHeadData(otaHeadData);

        // mOtaCallback is static; each startOta() call replaces it, so an update reports through
        // its own OTAResultCallback.
        getOtaCallback(new OtaCallback() {
            @Override
            public void otaCallback(byte[] value) {
                // The firmware replies with a 2-byte position. 65535 finishes the update and is
                // reported as progress 1.0, and 0 is ignored; any other value gets the next frame,
                // with that reply as its header.
                int posFromFirmWare = DataUtil.byte2ArrayToInt(value);
                if (posFromFirmWare == 65535) {
                    BleUtil.getInstance().sendFinishOta();
                    callback.otaSuccess(new MyBottleOtaProgress(1.0F, 0));
                }
                if (posFromFirmWare != 0 && posFromFirmWare != 65535) {
                    // Progress is measured against the frame count at 120 data bytes per frame, a
                    // short last frame counted. A 12000-byte image gives 100 frames, so position
                    // 25 is passed as getFloatNum(25, 100); 12050 bytes give 101 frames.
                    float num = DataUtil.getFloatNum(posFromFirmWare, (otaBinBytes.length + 119) / 120);
                    MyBottleOtaProgress myBottleOtaProgress = new MyBottleOtaProgress(num, 0);
                    callback.otaSuccess(myBottleOtaProgress);
                    sendOtaData(value);
                }
            }

            @Override
            public void otaFailed(int code) {
                callback.otaFailed(code);
                // Resets the offset after reporting, as the empty-image path does.
                otaDataLength = 0;
            }
        });
        // new Handler() binds to the calling thread's Looper, so startOta must run on a looper
        // thread. After 2000 ms, if otaDataLength is still 0, the first frame goes out with
        // intToByte2High(1) as its header.
        new Handler().postDelayed(() -> {
            if (otaDataLength == 0) {
                sendOtaData(CMDHelper.intToByte2High(1));
            }
        }, 2000);
    }

    private void getOtaCallback(OtaCallback callback) {
        // Only stores the callback in the static mOtaCallback, replacing any earlier one.
        mOtaCallback = callback;
    }


    /**
     * Each call builds and sends one 123-byte frame on a pool thread. Bytes 0-1 are the first two
     * bytes of value, bytes 2-121 hold up to 120 image bytes starting at otaDataLength, and byte
     * 122 is the checksum.
     */
    private void sendOtaData(byte[] value) {
        Runnable runnable = () -> {
            Log.e("otaDataLength" + otaDataLength, "otaBinBytes" + otaBinBytes.length);
            if (otaDataLength < otaBinBytes.length) {
                int otaFrameSize = 123;
                int otaDataIndex = 2;
                // last byte of the frame holds the checksum
                int otaDataSize = otaFrameSize - otaDataIndex - 1;
                byte[] otaContentDataWithHead = new byte[otaFrameSize];
                // value must hold at least two bytes, or arraycopy throws.
                subBytes(value, otaContentDataWithHead, 0, 2);
                byte[] otaDataBytes = new byte[otaDataSize];
                if (otaBinBytes.length - otaDataLength >= otaDataSize) {
                    System.arraycopy(otaBinBytes, otaDataLength, otaDataBytes, 0, otaDataSize);
                } else {
                    // A short last chunk copies only what remains, and the rest of the 120 bytes
                    // stays zero. With 12050 bytes, the frame at offset 12000 carries 50 image
                    // bytes and 70 zeros.
                    System.arraycopy(otaBinBytes, otaDataLength, otaDataBytes, 0, otaBinBytes.length - otaDataLength);
                }
                subBytes(otaDataBytes, otaContentDataWithHead, otaDataIndex, otaDataSize);
                // The last byte is still zero here, so the checksum is the sum of bytes 0 to 121.
                otaContentDataWithHead[otaContentDataWithHead.length - 1] = checkSum(otaContentDataWithHead);
                BleUtil.getInstance().sendOtaContentData(otaContentDataWithHead);
                // For a 12000-byte image, the frame at offset 11880 ends exactly at the length and
                // resets the offset to 0. For 12050 bytes, the last frame moves it to 12120; the
                // next call finds that not below the length and resets it then, sending nothing.
                if (otaDataLength + otaDataSize == otaBinBytes.length) {
                    otaDataLength = 0;
                } else {
                    otaDataLength += otaDataSize;
                }
            } else {
                otaDataLength = 0;
            }
        };
        threadPoolExecutor.execute(runnable);
    }

    private void subBytes(byte[] array1, byte[] array2, int begin, int length) {
        // Copies the first length bytes of array1 into array2, starting at index begin.
        System.arraycopy(array1, 0, array2, begin, length);
    }

    private byte checkSum(byte[] readByt) {
        byte sendLength;
        int checkNum = 0;
        for (byte aReadByt : readByt) {
            // Bytes add as signed values, but the low 8 bits match an unsigned sum: 0xFF and 0x02
            // give -1 + 2 = 1, and 255 + 2 = 257 also ends in 0x01.
            checkNum += aReadByt;
        }
        sendLength = (byte) (checkNum & 0xFF);
        return sendLength;
    }

    /**
     * 公共封装返回单字节
     *
     * @param mode 传入的值
     * @return 单字节数组
     */
    public byte[] intToBytes(int mode) {
        byte[] da = new byte[1];
        // Keeps only the low byte, so 300 becomes 44 and -1 becomes 0xFF.
        da[0] = (byte) (mode & 0xFF);
        return da;
    }

}
