/*
 * Links the app to a wrist bracelet over Bluetooth GATT, both sending commands and decoding what
 * comes back. Outgoing commands come from BandProtocol builders; writeChunked sends them on the
 * main service in 20-byte pieces with 80 ms pauses. Incoming notifications reach
 * onCharacteristicChanged, receiveData rebuilds them into receiveBuffer, and dispatchResponse
 * routes each complete frame by its command byte to a handler that parses it and notifies
 * listeners through ListenerDispatcher. A screensaver upload works in steps: sendTransmission
 * writes a position-and-CRC header on the data service, then after a delay SendTask streams
 * pendingData. The device's sync status frame then leads to onSyncSuccess or abortSend. setGatt
 * must be called before any write succeeds, and userInfo, userCalibration and screenSettings hold
 * state that the handlers and senders share.
 */
package com.melrenia.zhbraceletsdk.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.ContinuityTempInfo;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DoNotDisturbPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.MotionStepInfo;
import com.melrenia.zhbraceletsdk.bean.OffTempInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.SleepPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WeatherInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Not thread-confined: notifications run on the Bluetooth callback thread, SendTask runs on a
 * background thread, and posted runnables run on the handler's thread, all touching the same
 * fields and listener list.
 */
class BleProtocol {
    private final String logTag = "BleProtocol.class";

    Context context;
    private Handler handler;
    ScreenSettings screenSettings;
    /**
     * Frame reassembly target; dispatchResponse reads it in place, so its contents are only
     * meaningful right after packetReady turns true.
     */
    byte[] receiveBuffer = new byte[400];
    /**
     * Its first 100 bytes are copied over receiveBuffer each time a new frame start arrives,
     * before the new bytes are written.
     */
    byte[] cacheBuffer = new byte[400];
    /**
     * Set by receiveData when a whole frame is in receiveBuffer; onCharacteristicChanged clears it
     * before dispatching.
     */
    boolean packetReady;
    private final boolean checkEnabled = true;
    private final boolean notifyEnabled = true;
    private final boolean writeEnabled = true;
    /**
     * Delay in ms before abortSend and onSyncSuccess re-send screen settings and notify listeners.
     */
    private final int defaultDelay = 150;

    /**
     * Wait in ms between sendTransmission's header write and the start of SendTask.
     */
    final int sendTimeout = 3000;

    int transmissionProgress = 0;
    BluetoothGatt gatt;
    SendTask sendTask;
    private final int maxFailCount = 200;
    /**
     * Bytes that SendTask streams; set by sendTransmission before the task is scheduled, and read
     * by the task and its progress reporting.
     */
    byte[] pendingData;
    /**
     * Kept by setUserInfo so handleMotionData can use the user's height and weight; zero or null
     * values fall back to defaults.
     */
    UserInfo userInfo;
    UserCalibration userCalibration;
    /**
     * 0 means waiting for a frame start, 1 means appending continuation chunks to the current
     * frame.
     */
    private int receiveState = 0;
    /**
     * Pause in ms per transfer speed level 0 to 4, chosen by updatePauseDelay; higher levels pause
     * less.
     */
    final int[] delayTable = new int[]{40, 30, 25, 20, 10};
    /**
     * Both delays keep 20 ms until updatePauseDelay runs, which sendTransmission does before every
     * upload.
     */
    private int pauseDelay = 20;
    private int sleepDelay = 20;

    /**
     * Bytes of the current frame already stored in receiveBuffer, which is also the offset for the
     * next chunk.
     */
    private int receiveLength = 0;
    /**
     * Bytes still expected for the current frame; when it reaches zero or below, the frame is
     * complete.
     */
    private int remainingLength = 0;

    // Listener array
    ArrayList<SimplePerformerListener> listeners = new ArrayList();

    /**
     * Leaves context, screenSettings and handler null, so the screensaver paths, abortSend,
     * onSyncSuccess and sendTransmission can't be used on an instance built this way.
     */
    BleProtocol() {
    }


    BleProtocol(Context context) {
        this.context = context;
        screenSettings = new ScreenSettings(context);
        // A no-argument Handler binds to the calling thread's Looper, so this constructor must run
        // on a thread with a Looper; every delayed runnable in the class runs there.
        handler = new Handler();
    }

    // One CRC-8 step, polynomial 0x97
    private byte updateCrc(byte frame, byte crc) {
        // Folds the next input byte into the running CRC, then shifts the eight bits out one by
        // one, XORing in 0x97 whenever the top bit leaves the register.
        byte result = (byte) (frame ^ crc);
        // Example: computeCrc on the single byte 0x01 starts from 0, so result is 0x01; seven
        // shifts move it to 0x80, and the eighth sees the top bit set, giving (0x100 ^ 0x97) cut
        // to a byte, which is 0x97.
        for (int i = 0; i < 8; i++) {
            if ((result & 0x80) != 0) {
                // The shift promotes to int; the byte cast keeps only the low 8 bits, so sign
                // extension of negative bytes has no effect on the result.
                result = (byte) ((result << 1) ^ 0x97);
            } else {
                result = (byte) (result << 1);
            }
        }
        return result;
    }

    private void handleMotionData(byte[] frame) {
        int height;
        int weight;
        if (this.userInfo != null) {
            // A zero field counts as unset, and parsing falls back to 170 for height and 65 for
            // weight, with the same defaults when no UserInfo has been stored.
            height = this.userInfo.getUserHeight() != 0 ? this.userInfo.getUserHeight() : 170;
            weight = this.userInfo.getUserWeight() != 0 ? this.userInfo.getUserWeight() : 65;
        } else {
            height = 170;
            weight = 65;
        }

        MotionInfo motionInfo = BandProtocol.parseMotionInfo(frame, height, weight);

        // Frames that fail to parse or carry an invalid date are dropped silently, and listeners
        // hear nothing.
        if (motionInfo != null && BraceletUtil.isValidDate(motionInfo.getMotionDate())) {


            LogUtil.log(BleProtocol.this.logTag, "date = " + motionInfo.getMotionDate());
            LogUtil.log(BleProtocol.this.logTag, ("Calories = ") + LogUtil.formatDecimal(0, motionInfo.getMotionCalorie()) + " kml");
            LogUtil.log(BleProtocol.this.logTag, ("distance = ") + LogUtil.formatDecimal(2, motionInfo.getMotionDistance()) + " km");
            LogUtil.log(BleProtocol.this.logTag, ("Step count = ") + motionInfo.getMotionStep());
            LogUtil.log(BleProtocol.this.logTag, "data = " + motionInfo.getMotionData().toString());


            // Dispatch via ListenerDispatcher
            ListenerDispatcher.dispatchMotionInfo(listeners, motionInfo);
        }
    }

    private void handleSleepData(byte[] frame) {
        SleepInfo sleepInfo = BandProtocol.parseSleepInfo(frame);


        if (sleepInfo != null && BraceletUtil.isValidDate(sleepInfo.getSleepDate())) {
            LogUtil.log(BleProtocol.this.logTag, "date = " + sleepInfo.getSleepDate());
            LogUtil.log(BleProtocol.this.logTag, ("Total sleep time = ") + sleepInfo.getSleepTotalTime());
            LogUtil.log(BleProtocol.this.logTag, ("Deep sleep time = ") + sleepInfo.getSleepDeepTime());
            LogUtil.log(BleProtocol.this.logTag, ("Shallow sleep time = ") + sleepInfo.getSleepLightTime());
            LogUtil.log(BleProtocol.this.logTag, ("Day and night = ") + sleepInfo.getSleepStayupTime());
            LogUtil.log(BleProtocol.this.logTag, ("Day and night a wake up times = ") + sleepInfo.getSleepWakingNumber());
            LogUtil.log(BleProtocol.this.logTag, ("data = ") + sleepInfo.getSleepData().toString());
            LogUtil.log(BleProtocol.this.logTag, ("total time = ") + sleepInfo.getTotalTime());


            // Dispatch via ListenerDispatcher
            ListenerDispatcher.dispatchSleepInfo(listeners, sleepInfo);
        }
    }

    private void handleDeviceInfo(byte[] frame) {
        DeviceInfo deviceInfo = BandProtocol.parseDeviceInfo(frame);

        if (deviceInfo != null) {
            LogUtil.log(BleProtocol.this.logTag, ("Electricity = ") + deviceInfo.getDeviceBattery());
            LogUtil.log(BleProtocol.this.logTag, ("Types of = ") + deviceInfo.getDeviceType());
            LogUtil.log(BleProtocol.this.logTag, ("version number = ") + deviceInfo.getDeviceVersionNumber());
            LogUtil.log(BleProtocol.this.logTag, ("Version name = ") + deviceInfo.getDeviceVersionName());
            LogUtil.log(BleProtocol.this.logTag, ("Is Support Blood = ") + deviceInfo.isSupportBlood());
            LogUtil.log(BleProtocol.this.logTag, ("Is Support Screensaver = ") + deviceInfo.isSupportScreensaver());
            LogUtil.log(BleProtocol.this.logTag, ("Is Support Weather = ") + deviceInfo.isSupportWeather());


            // sendScreensaverInfoQuery reallocates receiveBuffer and cacheBuffer. The frame being handled
            // is the old array, so it stays intact. The query is written, with its 80 ms pauses,
            // before listeners receive the device info.
            if (deviceInfo.isSupportScreensaver()) {
                sendScreensaverInfoQuery();
            }

            // Dispatch via ListenerDispatcher
            ListenerDispatcher.dispatchDeviceInfo(listeners, deviceInfo);
        }
    }

    private void handleDeviceCheck(byte[] frame) {
        if (BraceletUtil.verifyFrameBmp(frame)) {
            LogUtil.log(BleProtocol.this.logTag, "device check = true");

            // Dispatch via ListenerDispatcher
            ListenerDispatcher.dispatchCheckDevice(listeners, true);
        } else {
            LogUtil.log(BleProtocol.this.logTag, "device check = false");

            // Dispatch via ListenerDispatcher
            ListenerDispatcher.dispatchCheckDevice(listeners, false);
        }
    }

    private void handleWoHeartData(byte[] frame) {
        WoHeartInfo woheartInfo = BandProtocol.parseWoHeartInfo(frame);

        if (woheartInfo != null) {
            // Dispatch needs both a valid date and a data list that passes
            // BraceletUtil.hasNoLowReading; otherwise the record is dropped.
            if (BraceletUtil.isValidDate(woheartInfo.getWoHeartDate()) && BraceletUtil.hasNoLowReading(woheartInfo.getWoHeartData())) {
                LogUtil.log(BleProtocol.this.logTag, ("date = ") + woheartInfo.getWoHeartDate());
                LogUtil.log(BleProtocol.this.logTag, ("Maximum sleep = ") + woheartInfo.getWoHeartSleepMax());
                LogUtil.log(BleProtocol.this.logTag, ("Minimum sleep = ") + woheartInfo.getWoHeartSleepMin());
                LogUtil.log(BleProtocol.this.logTag, ("Sleep average = ") + woheartInfo.getWoHeartSleepAvg());
                LogUtil.log(BleProtocol.this.logTag, ("Full day = ") + woheartInfo.getWoHeartDayMax());
                LogUtil.log(BleProtocol.this.logTag, ("The smallest day = ") + woheartInfo.getWoHeartDayMin());
                LogUtil.log(BleProtocol.this.logTag, ("Full day average = ") + woheartInfo.getWoHeartDayAvg());
                LogUtil.log(BleProtocol.this.logTag, ("up to date = ") + woheartInfo.getWoHeartRecent());
                LogUtil.log(BleProtocol.this.logTag, ("data = ") + woheartInfo.getWoHeartData().toString());


                // Dispatch via ListenerDispatcher
                ListenerDispatcher.dispatchWoHeartInfo(listeners, woheartInfo);
            }
        }
    }

    private void handleHeartData(byte[] frame) {
        // Calibration defaults are 70 heart rate, 120 systolic and 70 diastolic, used when no
        // calibration is stored or a stored field is zero.
        int calHr = 70;
        int calSbp = 120;
        int calDbp = 70;

        if (this.userCalibration != null) {
            calHr = this.userCalibration.getUserCalibrationHR() != 0 ? this.userCalibration.getUserCalibrationHR() : 70;
            calSbp = this.userCalibration.getUserCalibrationSBP() != 0 ? this.userCalibration.getUserCalibrationSBP() : 120;
            calDbp = this.userCalibration.getUserCalibrationDBP() != 0 ? this.userCalibration.getUserCalibrationDBP() : 70;
        }

        HeartInfo heartInfo = BandProtocol.parseHeartInfo(frame, calHr, calSbp, calDbp);

        if (heartInfo != null) {
            LogUtil.log(BleProtocol.this.logTag, ("heart rate = ") + heartInfo.getHeartInfoHR());
            LogUtil.log(BleProtocol.this.logTag, ("systolic pressure = ") + heartInfo.getHeartInfoSBP());
            LogUtil.log(BleProtocol.this.logTag, ("diastolic pressure = ") + heartInfo.getHeartInfoDBP());
        }

        // Dispatch via ListenerDispatcher, also when heartInfo is null
        ListenerDispatcher.dispatchHeartInfo(listeners, heartInfo);
    }

    private void handleScreensaverData(byte[] frame) {
        ScreensaverInfo screensaverInfo = BandProtocol.parseScreensaverInfo(frame);

        if (screensaverInfo != null) {
            LogUtil.log(BleProtocol.this.logTag, ("Screen Height = ") + screensaverInfo.getScreenHeight());
            LogUtil.log(BleProtocol.this.logTag, ("Screen Width = ") + screensaverInfo.getScreenWidth());
            LogUtil.log(BleProtocol.this.logTag, ("Time Width = ") + screensaverInfo.getTimeWidth());
            LogUtil.log(BleProtocol.this.logTag, ("Time Height = ") + screensaverInfo.getTimeHeight());
            LogUtil.log(BleProtocol.this.logTag, ("Screen Shape = ") + screensaverInfo.getScreenShape());

            // Stores the device's screen geometry in the shared settings before listeners are
            // told; dispatchResponse then re-sends settings 200 ms later, after these values are
            // in place.
            this.screenSettings.setScreenShape(screensaverInfo.getScreenShape());
            this.screenSettings.setScreenWidth(screensaverInfo.getScreenWidth());
            this.screenSettings.setScreenHeight(screensaverInfo.getScreenHeight());
            this.screenSettings.setTimeWidth(screensaverInfo.getTimeWidth());
            this.screenSettings.setTimeHeight(screensaverInfo.getTimeHeight());


            // Dispatch via ListenerDispatcher
            ListenerDispatcher.dispatchScreensaverInfo(listeners, screensaverInfo);
        }
    }

    private void handleSyncStatus(byte[] frame) {
        // Byte 13 holds the sync result; only the value 1 counts as success, and any other value
        // aborts the upload.
        int is_success = frame[13] & 0xFF;
        LogUtil.log(BleProtocol.this.logTag, "ble 同步数据 = is_success = " + is_success);

        if (is_success == 1) {
            onSyncSuccess();
        } else {
            abortSend();
        }
    }

    private void handleOfflinePressure(byte[] frame) {
        // Raw list type from the parser; an empty or null list causes no dispatch.
        List dataList = BandProtocol.parseOffBpList(frame);

        if (dataList != null && dataList.size() > 0) {
            LogUtil.log(BleProtocol.this.logTag, ("data = ") + dataList.toString());


            // Dispatch via ListenerDispatcher
            ListenerDispatcher.dispatchOffBpList(listeners, dataList);
        }
    }

    private void handleSetStateResponse(byte[] frame) {
        // Only logged; nothing is dispatched for this response.
        int tag = frame[13] & 0xFF;

        LogUtil.log(BleProtocol.this.logTag, "回调=设置状态回调===========tag = " + tag);
        LogUtil.log(BleProtocol.this.logTag, "回调=设置状态回调===========result == " + BandProtocol.indexOfCommand(tag));
    }

    private void handleContinuityTemp(byte[] frame) {
        ContinuityTempInfo continuityTempInfo = BandProtocol.parseContinuityTempInfo(frame);

        if (continuityTempInfo != null && BraceletUtil.isValidDate(continuityTempInfo.getDate())) {


            LogUtil.log(BleProtocol.this.logTag, "date = " + continuityTempInfo.getDate());
            LogUtil.log(BleProtocol.this.logTag, "data getCentigradeDataList = " + continuityTempInfo.getCentigradeDataList().toString());
            LogUtil.log(BleProtocol.this.logTag, "data getFahrenheitDataList = " + continuityTempInfo.getFahrenheitDataList().toString());


            // Dispatch via ListenerDispatcher
            ListenerDispatcher.dispatchContinuityTempInfo(listeners, continuityTempInfo);
        }
    }

    private void handleOffTemp(byte[] frame) {
        List<OffTempInfo> dataList = BandProtocol.parseOffTempList(frame);

        if (dataList != null && dataList.size() > 0) {


            // Dispatch via ListenerDispatcher
            ListenerDispatcher.dispatchOffTempList(listeners, dataList);
        }
    }

    private void handleBraceletScreen(byte[] frame) {
        // Any nonzero byte 13 is reported as the on state and only 0 as off.
        int tag = frame[13] & 0xFF;
        boolean state = false;
        LogUtil.log(BleProtocol.this.logTag, "回调=抬腕亮屏状态回调===========tag = " + tag);

        if (tag == 0) {
            state = false;
        } else {
            state = true;
        }


        // Dispatch via ListenerDispatcher
        ListenerDispatcher.dispatchLiftUpScreenState(listeners, state);
    }

    private void handleSnCode(byte[] frame) {
        // Bytes 13 to 18 form the serial code; six bytes give a 12-character hex string.
        byte[] sn_code = new byte[]{frame[13], frame[14], frame[15], frame[16], frame[17], frame[18]};
        String sn_code_str = bytesToHex(sn_code);
        LogUtil.log(BleProtocol.this.logTag, "回调=回调SN码===========sn_code_str = " + sn_code_str);


        // Dispatch via ListenerDispatcher
        ListenerDispatcher.dispatchSnCode(listeners, sn_code_str);
    }

    /**
     * Lowercase hex with two characters per byte, padded with a leading zero: for example 0x0A
     * becomes "0a" and -1, masked to 0xFF, becomes "ff".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Like the other send methods below, this builds a command with BandProtocol and writes it
     * with writeChunked, which blocks the caller for 80 ms per 20-byte piece and whose boolean
     * result is discarded here.
     */
    void sendFindDevice() {
        byte[] data = BandProtocol.buildVersionQueryCommand();
        writeChunked(data);
    }

    void sendLanguage(int language) {
        byte[] data = BandProtocol.buildLanguageCommand(language);
        writeChunked(data);
    }

    void sendPositionCommand(int x, int y, byte crc) {
        byte[] data = BandProtocol.buildRawCommand(x, y, crc);
        // Goes through writeSingle on the data service as one unsplit write, unlike the chunked
        // commands.
        writeSingle(data);
    }

    void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    void onCharacteristicChanged(BluetoothGattCharacteristic ch) {
        // Notifications from other characteristics are ignored; only the notify UUID feeds the
        // frame reassembler.
        if (ch.getUuid().equals(GattUuids.NOTIFY_UUID)) {
            byte[] value = ch.getValue();
            // An empty notification leaves the reassembly state untouched but can still pass the
            // packetReady check below.
            if (value.length > 0) {
                receiveData(value);
            }
            // Dispatch runs on the notification callback thread. packetReady is cleared before
            // dispatch, so each completed frame is handled once.
            if (this.packetReady) {
                this.packetReady = false;
                dispatchResponse(this.receiveBuffer);
            }
        }
    }

    void sendDoNotDisturb(DoNotDisturbPreferenceInfo info) {
        byte[] data = BandProtocol.buildDoNotDisturbCommand(info);
        writeChunked(data);
    }

    void sendDrinkInfo(DrinkInfo info) {
        byte[] data = BandProtocol.buildDrinkCommand(info);
        writeChunked(data);
    }

    void sendMedicalInfo(MedicalInfo info) {
        byte[] data = BandProtocol.buildMedicalCommand(info);
        writeChunked(data);
    }

    void sendMeetingInfo(MeetingInfo info) {
        byte[] data = BandProtocol.buildMeetingCommand(info);
        writeChunked(data);
    }

    void sendMeasureInfo(MesureInfo info) {
        byte[] data = BandProtocol.buildMeasureCommand(info);
        writeChunked(data);
    }

    void sendMotionStepInfo(MotionStepInfo info) {
        LogUtil.log(BleProtocol.this.logTag, "设置运动指令");
        byte[] data = BandProtocol.buildMotionStepCommand(info);
        writeChunked(data);
    }

    void sendSitInfo(SitInfo info) {
        byte[] data = BandProtocol.buildSitCommand(info);
        writeChunked(data);
    }

    void sendSleepPreference(SleepPreferenceInfo info) {
        byte[] data = BandProtocol.buildSleepPreferenceCommand(info);
        writeChunked(data);
    }

    void sendSwitchInfo(SwitchInfo info) {
        byte[] data = BandProtocol.buildSwitchCommand(info);
        writeChunked(data);
    }

    void setUserCalibration(UserCalibration calibration) {
        // Stored before the write, so later heart parsing uses these values even if the write
        // fails or gatt is not set.
        this.userCalibration = calibration;
        byte[] data = BandProtocol.buildCalibrationCommand(calibration);
        writeChunked(data);
    }

    void setUserInfo(UserInfo userInfo) {
        // Stored before the write, so later motion parsing uses this height and weight whatever
        // the write returns.
        this.userInfo = userInfo;
        byte[] data = BandProtocol.buildUserInfoCommand(userInfo);
        writeChunked(data);
    }

    void addListener(SimplePerformerListener listener) {
        // Uses equals through contains, so adding the same listener twice keeps one entry.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    void sendRemind(String text, int index) {
        byte[] data = BandProtocol.buildTextCommand(text, index);
        writeChunked(data);
    }

    void sendAlarms(ArrayList<AlarmInfo> alarms) {
        byte[] data = BandProtocol.buildAlarmCommand(alarms);
        writeChunked(data);
    }

    void sendWeather(List<WeatherInfo> weatherInfos) {
        LogUtil.log(BleProtocol.this.logTag, "设置天气设置");
        byte[] data = BandProtocol.buildWeatherListCommand(weatherInfos);
        writeChunked(data);
    }

    void sendUnit(boolean flag) {
        byte[] data = BandProtocol.buildUnitCommand(flag);
        writeChunked(data);
    }

    void receiveData(byte[] data) {
        // Rebuilds a frame from BLE notification chunks: a chunk starting with the marker begins a
        // frame whose total length comes from its header, and later chunks are appended until that
        // length is reached.
        switch (this.receiveState) {
            case 0:
                // -85 is 0xAB as a signed byte; in state 0, chunks without this start byte are
                // dropped.
                if (data[0] == -85) {
                    this.receiveLength = 0;
                    System.arraycopy(this.cacheBuffer, 0, this.receiveBuffer, 0, 100);
                    // A first chunk shorter than 4 bytes lacks the length field, and one longer
                    // than the buffer can't fit; both are rejected while the state stays 0.
                    if (data.length < 4 || data.length > this.receiveBuffer.length) {
                        this.packetReady = false;
                        return;
                    }
                    System.arraycopy(data, 0, this.receiveBuffer, this.receiveLength, data.length);
                    this.receiveLength = data.length;
                    // Total frame length is the big-endian 16-bit value in bytes 2 and 3 plus 8.
                    // Example: bytes 0x00 0x2C give 44 + 8 = 52; a 20-byte first chunk leaves 32,
                    // so state 1 waits for more.
                    this.remainingLength = (((data[2] & 0xFF) << 8) | (data[3] & 0xFF)) + 8;
                    this.remainingLength -= data.length;
                    // A frame that fits in one chunk is ready at once, and the state stays 0.
                    if (this.remainingLength <= 0) {
                        this.receiveState = 0;
                        this.receiveLength = 0;
                        this.packetReady = true;
                        return;
                    }
                    this.receiveState = 1;
                    this.packetReady = false;
                    return;
                }
                return;
            case 1:
                // A continuation that would run past the 400-byte buffer throws away the partial
                // frame and returns to waiting for a start byte.
                if (this.receiveLength < 0 || data.length > this.receiveBuffer.length - this.receiveLength) {
                    this.receiveState = 0;
                    this.receiveLength = 0;
                    this.packetReady = false;
                    return;
                }
                System.arraycopy(data, 0, this.receiveBuffer, this.receiveLength, data.length);
                this.receiveLength += data.length;
                this.remainingLength -= data.length;
                // Example continuing 52 bytes: after the first 20, chunks of 20 and 12 bring the
                // remaining count to 12 and then 0, and the frame is marked ready.
                if (this.remainingLength <= 0) {
                    this.receiveState = 0;
                    this.packetReady = true;
                    return;
                } else {
                    this.packetReady = false;
                    return;
                }
            default:
                return;
        }
    }

    void sendShowPhoto() {
        byte[] data = BandProtocol.buildShowPhotoCommand();
        writeChunked(data);
    }

    void sendTargetStep(int target) {
        byte[] data = BandProtocol.buildGoalCommand(target);
        writeChunked(data);
    }

    void removeListener(SimplePerformerListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    void sendTimeFormat(boolean flag) {
        byte[] data = BandProtocol.buildTimeFormatCommand(flag);
        writeChunked(data);
    }

    void dispatchResponse(byte[] frame) {
        // Only frames with the start marker and the value 3 at byte 8 are routed; any other frame
        // is ignored.
        if (frame[0] == -85) {
            if (frame[8] == 3) {
                byte commandCode = frame[10];


                // ═══════════════════════════════════════════════════════════════
                // BLE Command Code Quick Reference (Response Frame Byte [10])
                // ═══════════════════════════════════════════════════════════════
                // 0x02 (2)  - Motion data response
                // 0x03 (3)  - Sleep data response
                // 0x04 (4)  - Complete
                // 0x06 (6)  - Take photo trigger
                // 0x07 (7)  - Find phone trigger
                // 0x08 (8)  - Device information response
                // 0x09 (9)  - Device MAC address / Device check
                // 0x0B (11) - Key-press measure heart rate
                // 0x0C (12) - Call rejection (incoming call)
                // 0x0D (13) - Motion heart rate data
                // 0x0E (14) - Screensaver settings response
                // 0x0F (15) - Sync/Send status response
                // 0x10 (16) - Offline blood pressure
                // 0x17 (23) - Command state response
                // 0x26 (38) - Continuous temperature data
                // 0x28 (40) - Offline temperature data
                // 0x1A (26) - Bracelet brightscreen state response
                // 0x1B (27) - SN code response
                // ═══════════════════════════════════════════════════════════════
                switch (commandCode) {
                    case 2:
                        LogUtil.log(BleProtocol.this.logTag, "回调=运动=============");
                        handleMotionData(frame);
                        return;
                    case 3:
                        LogUtil.log(BleProtocol.this.logTag, "回调=睡眠=============");
                        handleSleepData(frame);
                        return;
                    case 4:
                        LogUtil.log(BleProtocol.this.logTag, "回调=完成=============");


                        // Dispatch via ListenerDispatcher
                        ListenerDispatcher.dispatchResponseComplete(listeners);
                        return;
                    case 6:
                        LogUtil.log(BleProtocol.this.logTag, "回调=拍照=============");


                        // Dispatch via ListenerDispatcher
                        ListenerDispatcher.dispatchPhoto(listeners);
                        return;
                    case 7:
                        LogUtil.log(BleProtocol.this.logTag, "回调=找手机=============");


                        // Dispatch via ListenerDispatcher
                        ListenerDispatcher.dispatchFindPhone(listeners);
                        return;
                    case 8:
                        LogUtil.log(BleProtocol.this.logTag, "回调=设备信息=============");
                        handleDeviceInfo(frame);
                        return;
                    case 9:
                        LogUtil.log(BleProtocol.this.logTag, "回调=MAC地址=============");
                        handleDeviceCheck(frame);
                        return;
                    case 11:
                        LogUtil.log(BleProtocol.this.logTag, "回调=键测量返回心率=============");
                        handleHeartData(frame);
                        return;
                    case 12:
                        LogUtil.log(BleProtocol.this.logTag, "回调=来电拒接=============");


                        // Dispatch via ListenerDispatcher
                        ListenerDispatcher.dispatchCloseCall(listeners);
                        return;
                    case 13:
                        LogUtil.log(BleProtocol.this.logTag, "回调=运动心率=============");
                        handleWoHeartData(frame);
                        return;
                    case 14:
                        LogUtil.log(BleProtocol.this.logTag, "回调=屏保设置=============");
                        handleScreensaverData(frame);
                        // Re-sends screen settings 200 ms after the device reports its screensaver
                        // geometry, on the handler's thread, so the reply carries the values just
                        // stored in screenSettings.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendScreenSettings();
                            }
                        }, 200L);
                        return;
                    case 15:
                        LogUtil.log(BleProtocol.this.logTag, "回调=发送状态=============");
                        handleSyncStatus(frame);
                        return;
                    case 16:
                        LogUtil.log(BleProtocol.this.logTag, "回调=离线血压=============");
                        handleOfflinePressure(frame);
                        return;
                    default:
                        // The codes above 16 go through this nested switch; a code in neither
                        // switch is ignored without logging.
                        switch (commandCode) {
                            case 23:
                                LogUtil.log(BleProtocol.this.logTag, "回调=设置状态回调=============");
                                handleSetStateResponse(frame);
                                return;
                            case 26:
                                LogUtil.log(BleProtocol.this.logTag, "回调=抬腕亮屏状态回调=============");
                                handleBraceletScreen(frame);
                                return;
                            case 27:
                                LogUtil.log(BleProtocol.this.logTag, "回调=SN码=============");
                                handleSnCode(frame);
                                return;
                            case 38:
                                LogUtil.log(BleProtocol.this.logTag, "回调=连续体温=============");
                                handleContinuityTemp(frame);
                                return;
                            case 40:
                                LogUtil.log(BleProtocol.this.logTag, "回调=离线体温=============");
                                handleOffTemp(frame);
                                return;
                            default:
                        }
                }
            }
        }
    }

    void sendCloseCall() {
        byte[] data = BandProtocol.buildSleepQueryCommand();
        writeChunked(data);
    }

    void sendTargetCalorie(int target) {
        byte[] data = BandProtocol.buildTargetCommand(target);
        writeChunked(data);
    }

    void sendContinuousHr(boolean flag) {
        byte[] data = BandProtocol.buildContinuousHrCommand(flag);
        writeChunked(data);
    }

    boolean writeChunked(byte[] data) {
        // Fails with false before any write if there is no gatt connection, or if the main service
        // or its write characteristic is missing.
        if (gatt == null) return false;

        android.bluetooth.BluetoothGattService service = gatt.getService(GattUuids.SERVICE_UUID);
        if (service == null) return false;

        android.bluetooth.BluetoothGattCharacteristic ch = service.getCharacteristic(GattUuids.WRITE_UUID);
        if (ch == null) return false;

        // Local count of bytes left to send, separate from the receive field with the same name.
        int remainingLength = data.length;
        int offset = 0;
        boolean writeResult = false;

        // Splits into 20-byte pieces. Example: 45 bytes go out as 20, 20 and 5, the count falls
        // 45, 25, 5, −15, and the loop ends after three writes.
        while (remainingLength > 0) {
            if (remainingLength < 20) {
                byte[] packet = new byte[remainingLength];
                for (int i = 0; i < remainingLength; i++) {
                    packet[i] = data[i + offset];
                }
                ch.setValue(packet);
            } else {
                byte[] packet = new byte[20];
                for (int i = 0; i < 20; i++) {
                    packet[i] = data[i + offset];
                }
                ch.setValue(packet);
            }

            // Only the last write's result is kept and returned; an empty array makes no write and
            // returns false.
            writeResult = gatt.writeCharacteristic(ch);
            offset += 20;
            remainingLength -= 20;

            try {
                // Sleeps 80 ms after every piece, including the last, blocking the calling thread
                // for the whole command.
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return writeResult;
    }

    void resetBuffersAndSendTimeSync() {
        // Fresh buffers drop any partly built frame; receiveState and receiveLength are not
        // changed here.
        receiveBuffer = new byte[400];
        cacheBuffer = new byte[400];
        byte[] data = BandProtocol.buildTimeSyncCommand();
        writeChunked(data);
    }

    void sendTargetDistance(int target) {
        byte[] data = BandProtocol.buildAlarmLimitCommand(target);
        writeChunked(data);
    }

    void sendLiftUpScreen(boolean flag) {
        byte[] data = BandProtocol.buildLiftUpScreenCommand(flag);
        writeChunked(data);
    }

    /**
     * Writes the whole array as one characteristic value on the data service; no splitting or
     * pause, so the caller must keep the size within what one write can carry.
     */
    boolean writeSingle(byte[] data) {
        if (gatt == null) {
            return false;
        }

        BluetoothGattService service = gatt.getService(GattUuids.DATA_SERVICE_UUID);
        if (service == null) {
            return false;
        }

        BluetoothGattCharacteristic ch = service.getCharacteristic(GattUuids.DATA_WRITE_UUID);
        if (ch == null) {
            return false;
        }

        ch.setValue(data);
        return gatt.writeCharacteristic(ch);
    }

    void resetBuffersAndSendDeviceInfoQuery() {
        receiveBuffer = new byte[400];
        cacheBuffer = new byte[400];
        byte[] data = BandProtocol.buildDeviceInfoQueryCommand();
        writeChunked(data);
    }

    void sendTargetSleep(int target) {
        byte[] data = BandProtocol.buildWordValueCommand(target);
        writeChunked(data);
    }

    void sendNotDisturb(boolean flag) {
        byte[] data = BandProtocol.buildFeatureSwitchCommand(flag);
        writeChunked(data);
    }

    boolean writeData(byte[] data) {
        // SendTask's packet writer; it goes to the data service, not the command service used by
        // writeChunked.
        return writeSingle(data);
    }

    void sendOpenMeasurement() {
        byte[] data = BandProtocol.buildBatteryQueryCommand();
        writeChunked(data);
    }

    void sendHeartInterval(int interval) {
        byte[] data = BandProtocol.buildHeartIntervalCommand(interval);
        writeChunked(data);
    }

    void sendWeatherUnit(boolean flag) {
        byte[] data = BandProtocol.buildTempSwitchCommand(flag);
        writeChunked(data);
    }

    void sendTransmission(byte[] frame) {
        // Speed level is read before each upload, so a level change applies from the next upload
        // on.
        updatePauseDelay();

        // Must be set before the delayed task starts, because SendTask reads it when it runs; a
        // second call within the delay replaces the data the first task will send.
        pendingData = frame;

        // The CRC covers the whole payload and goes in the header, so it is computed before any
        // packet is streamed.
        byte crc = computeCrc(frame);

        LogUtil.log(BleProtocol.this.logTag, ("crc = ") + (crc & 0xFF));

        int outputX = this.screenSettings.getOutputX();
        int outputY = this.screenSettings.getOutputY();
        LogUtil.log(BleProtocol.this.logTag, ("屏保 = OutputX = ") + outputX);
        LogUtil.log(BleProtocol.this.logTag, ("屏保 = OutputY = ") + outputY);

        // The header carries the output position from screenSettings together with the CRC.
        sendPositionCommand(outputX, outputY, crc);

        // SendTask starts sendTimeout (3000 ms) after the header, on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSendTask();
            }
        }, this.sendTimeout);
    }

    byte computeCrc(byte[] data) {
        // Starts from 0 and folds bytes in order; an empty array gives 0.
        byte crc = 0;
        for (int i = 0; i < data.length; i = i + 1) {
            crc = updateCrc(data[i], crc);
        }
        return crc;
    }

    void sendCloseMeasurement() {
        byte[] data = BandProtocol.buildResetQueryCommand();
        writeChunked(data);
    }

    void sendTempInterval(int interval) {
        byte[] data = BandProtocol.buildIntervalCommand(interval);
        writeChunked(data);
    }

    void sendContinuityTemp(boolean flag) {
        byte[] data = BandProtocol.buildScreensaverSwitchCommand(flag);
        writeChunked(data);
    }

    void sendSnCodeQuery() {
        byte[] data = BandProtocol.buildSnCodeQueryCommand();
        writeChunked(data);
    }

    void sendHighTempRemind(boolean flag) {
        byte[] data = BandProtocol.buildSecondarySwitchCommand(flag);
        writeChunked(data);
    }

    void sendFactoryReset() {
        byte[] data = BandProtocol.buildDataQueryCommand();
        writeChunked(data);
    }

    void sendEnterDfu() {
        byte[] data = BandProtocol.buildEnterDfuCommand();
        writeChunked(data);
    }

    void sendDeviceCheckQuery() {
        // Like the other reset-and-query methods, this replaces both buffers before writing; the
        // reassembly state is left as it is.
        receiveBuffer = new byte[400];
        cacheBuffer = new byte[400];
        byte[] data = BandProtocol.buildScreensaverQueryCommand();
        writeChunked(data);
    }

    void sendScreensaverInfoQuery() {
        receiveBuffer = new byte[400];
        cacheBuffer = new byte[400];
        byte[] data = BandProtocol.buildInfoQueryCommand();
        writeChunked(data);
    }

    void sendScreenSettings() {
        LogUtil.log(BleProtocol.this.logTag, ("设置屏保设置"));

        // Passes the shared screenSettings object as it stands when this runs, so delayed callers
        // send whatever it holds at that moment.
        byte[] data = BandProtocol.buildLightCommand(this.screenSettings);

        writeChunked(data);
    }

    void startSendTask() {
        // Each upload gets a new task instance, since an AsyncTask can be executed only once.
        this.transmissionProgress = 0;
        this.sendTask = new SendTask(this.context);
        this.sendTask.execute(new Void[0]);
    }

    void updatePauseDelay() {
        int selectedLevel = this.screenSettings.getTransferSpeedLevel();
        // Out-of-range levels are clamped: −1 gives index 0 (40 ms), and 7 gives index 4 (10 ms);
        // level 2 gives 25 ms.
        if (selectedLevel < 0) {
            selectedLevel = 0;
        } else if (selectedLevel > 4) {
            selectedLevel = 4;
        }
        this.pauseDelay = this.delayTable[selectedLevel];
        // The pause between packets and the pause after a failed write always get the same value
        // here.
        this.sleepDelay = this.delayTable[selectedLevel];
    }

    void pauseBetweenPackets() {
        try {
            Thread.sleep(this.pauseDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    void pauseAfterFailure() {
        try {
            Thread.sleep(this.sleepDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams pendingData on a background thread through writeData, retrying failed packets, and
     * reports each sent packet's index to listeners as a percentage.
     */
    class SendTask extends AsyncTask {
        private Context context;

        long endTime;
        String status = "";
        long startTime;

        SendTask(Context context) {
            this.context = context;
        }

        /**
         * Packet count and last-packet size come from BraceletUtil; packet i covers bytes i*20
         * onward in pendingData.
         */
        protected Integer sendPackets(Void... params) {
            int data_lenght = BraceletUtil.packetCount(BleProtocol.this.pendingData);
            int data_remainder = BraceletUtil.remainderLength(BleProtocol.this.pendingData);

            LogUtil.log(BleProtocol.this.logTag, ("发送数据 data_lenght = ") + data_lenght);
            LogUtil.log(BleProtocol.this.logTag, ("发送数据 data_remainder = ") + data_remainder);

            this.status = "";

            byte[] packet;

            // Counts consecutive failures only, because each successful write resets it.
            int failureCount = 0;
            for (int i = 0; i < data_lenght; i++) {
                if (i == 0) {
                    this.startTime = System.currentTimeMillis();
                }

                // The last index sends data_remainder bytes; if that is 0, the last index sends
                // nothing and reports no progress.
                if (i == data_lenght - 1) {


                    if (data_remainder > 0) {
                        packet = new byte[data_remainder];
                        for (int j = 0; j < data_remainder; j++) {
                            packet[j] = BleProtocol.this.pendingData[(i * 20) + j];
                        }
                        boolean result = BleProtocol.this.writeData(packet);

                        if (result) {
                            failureCount = 0;
                            publishProgress(new Integer[]{Integer.valueOf(i)});
                        } else {
                            failureCount++;
                            // Stepping i back makes the loop retry the same packet, after a
                            // sleepDelay pause.
                            i--;
                            BleProtocol.this.pauseAfterFailure();
                        }
                    }
                } else {
                    packet = new byte[20];
                    for (int j = 0; j < 20; j++) {
                        packet[j] = BleProtocol.this.pendingData[(i * 20) + j];
                    }

                    boolean result = BleProtocol.this.writeData(packet);

                    if (result) {
                        failureCount = 0;
                        publishProgress(new Integer[]{Integer.valueOf(i)});
                    } else {
                        failureCount++;
                        i--;
                        BleProtocol.this.pauseAfterFailure();
                    }
                    // Runs after every non-final attempt, whether it succeeded or failed, so a
                    // failed packet waits both delays before retrying.
                    BleProtocol.this.pauseBetweenPackets();
                }

                // Past 200 consecutive failures, the upload aborts: abortSend cancels this task
                // and schedules the settings reset, and break ends the loop.
                if (failureCount > 200) {
                    BleProtocol.this.abortSend();

                    LogUtil.log(BleProtocol.this.logTag, "发送数据 i = " + i + "  失败 =");
                    break;
                }
            }
            this.endTime = System.currentTimeMillis();
            return null;
        }

        protected void logFinished(Integer result) {
            LogUtil.log(BleProtocol.this.logTag, "onPostExecute transmissionProgress = " + BleProtocol.this.transmissionProgress);

            LogUtil.log(BleProtocol.this.logTag, ("已发送 = ") + BleProtocol.this.transmissionProgress);
        }

        @Override
        protected void onPreExecute() {
        }

        protected void reportProgress(Integer... values) {
            int data_lenght = BraceletUtil.packetCount(BleProtocol.this.pendingData);

            // Converts the zero-based packet index to percent: with 50 packets, index 24 gives (25
            // / 50) × 100 = 50.
            float progress = (((float) (values[0] + 1)) / ((float) data_lenght)) * 100.0f;

            ListenerDispatcher.dispatchScreensaverProgress(listeners, progress);
        }

        /**
         * The raw AsyncTask methods below only cast and pass through to the typed methods above.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return sendPackets((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            logFinished((Integer) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

    }

    void abortSend() {
        // Marks the sync as failed in the shared settings before the delayed settings write, which
        // then reads that state.
        this.screenSettings.setSyncState(0);
        // After defaultDelay (150 ms) on the handler's thread, settings are re-sent and listeners
        // hear false.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendScreenSettings();


                // Dispatch via ListenerDispatcher
                ListenerDispatcher.dispatchScreensaverState(listeners, false);
            }
        }, this.defaultDelay);
        if (this.sendTask != null) {
            // When reached from SendTask's own failure limit, the task is still RUNNING, so it
            // cancels itself and the reference is cleared; the loop then ends by its own break.
            if (!this.sendTask.isCancelled() && this.sendTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.sendTask.cancel(true);
                this.sendTask = null;
            }
        }
    }

    /**
     * Unlike abortSend, this leaves any SendTask alone; it records success, then after 150 ms
     * re-sends settings and tells listeners true.
     */
    void onSyncSuccess() {
        this.screenSettings.setSyncState(1);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendScreenSettings();


                // Dispatch via ListenerDispatcher
                ListenerDispatcher.dispatchScreensaverState(listeners, true);
            }
        }, this.defaultDelay);
    }
}
