/*
 * Bridges the bottle's IMyBottleProtocol commands to JS, with one React method per command. Each
 * method builds a fresh proxy with protocol(promise) and passes it the JS arguments unchanged,
 * plus a callback that CallbackHelper builds from the same promise. Reads, bindBottle and
 * performCalibrationAccelerometer take getResultCallback; writes and device commands take
 * setResultCallback. OTA and sterilization progress do not come back through callbacks: the shared
 * myBottleListenerEvent sends them as named events. If the protocol is not available, the proxy
 * rejects the promise and the command is not sent.
 */
package com.obmedex.app.smarthome.bridge.mybottle;

import android.util.Log;

import com.solrorex.bowsdk.entity.mybottle.MyBottleOtaProgress;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.bowsdk.ifs.IMyBottleListenerEvent;
import com.obmedex.app.smarthome.bowsdk.ifs.iProtocol.IMyBottleProtocol;
import com.obmedex.app.smarthome.bridge.utilities.CallbackHelper;

public class MyBottleBleProtocolModule<T> extends MyBottleBaseProtocolModule<IMyBottleProtocol> {
    private ReactApplicationContext mContext;


    public MyBottleBleProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;

    }
    @Override
    protected Class<IMyBottleProtocol> protocolClass() {
        // This interface is both the key used to fetch the protocol and the single interface the
        // proxy implements.
        return IMyBottleProtocol.class;
    }

    @Override
    public String getName() {
        // JS reaches this module under this exact string.
        return "MyBottleBleProtocolModule";
    }

    @ReactMethod
    public void bindBottle(Promise promise) {
        Log.e("BleProtocolModule", "绑定设备");
        // bindSuccess and bindFailed are separate calls that JS must make itself; this method only
        // starts the binding.
        protocol(promise).bindBottle(CallbackHelper.getResultCallback(promise));
    }
    @ReactMethod
    public void bindSuccess(Promise promise){
        Log.e("BleProtocolModule", "绑定设备成功");
        protocol(promise).bindSuccess(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void bindFailed(Promise promise){
        protocol(promise).bindFailed(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void readWaterTemperature(Promise promise){
        protocol(promise).readWaterTemperature(CallbackHelper.getResultCallback(promise));

    }
    @ReactMethod
    public void readBattery(Promise promise){
        protocol(promise).readBattery(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void readAllAlarmClock(Promise promise) {
        protocol(promise).readAllAlarmClock(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setAlarmClock(int index, int time_hour, int time_minute, boolean alarmClockStatus ,
                              int alarmClockType, int alarmClockCycle, Promise promise) {
        // All six values pass unchanged to the protocol; no range check happens in this module.
        protocol(promise).setAlarmClock( index,  time_hour,  time_minute,  alarmClockStatus ,
                alarmClockType,  alarmClockCycle, CallbackHelper.setResultCallback(promise));
    }
    @ReactMethod
    public void syncTime(Promise promise){
        Log.e("同步时间", "1");
        // JS supplies no time; the protocol decides what time is written to the bottle.
        protocol(promise).syncTime(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void readFirmwareVersion(Promise promise) {
        protocol(promise).readFirmwareVersion(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void performCalibrationAccelerometer(Promise promise) {
        protocol(promise).performCalibrationAccelerometer(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void readTemperaturePattern(Promise promise) {
        protocol(promise).readTemperaturePattern(CallbackHelper.getResultCallback(promise));
    }



    @ReactMethod
    public void writeTemperaturePattern(int unit, Promise promise) {
        protocol(promise).writeTemperaturePattern(unit, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getWaterUnit(Promise promise) {
        protocol(promise).getWaterUnit(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setWaterUnit(int unit, Promise promise) {
        protocol(promise).setWaterUnit(unit, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getTimePattern(Promise promise) {
        protocol(promise).getTimePattern(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setTimePattern(int unit, Promise promise) {
        protocol(promise).setTimePattern(unit, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void readDrinkRecoderDays(Promise promise) {
        // The JS-facing names keep the "Recoder" spelling while the protocol methods use
        // "Recorder", so JS must call the module's spelling.
        protocol(promise).readDrinkRecorderDays(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void readDrinkRecoderInfoForDay(int dayIndex, Promise promise) {
        // dayIndex is passed unchanged; its valid range is set by the protocol.
        protocol(promise).readDrinkRecorderInfoForDay(dayIndex, CallbackHelper.getResultCallback(promise));

    }

    @ReactMethod
    public void deleteDrinkForDay(int dayIndex, Promise promise) {
        protocol(promise).deleteDrinkForDay(dayIndex, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void readLastSevenDayDrinkRecoders(Promise promise) {
        protocol(promise).readLastSevenDayDrinkRecorders(CallbackHelper.getResultCallback(promise));
    }

    /**
     * One instance per module, shared by writeDrinkRecoderListener, openOrCloseSterilization and
     * startOTAFromFilePath. It sends OTA progress objects and sterilization progress integers
     * under fixed string event names rather than Event constants.
     */
    private IMyBottleListenerEvent myBottleListenerEvent = new IMyBottleListenerEvent() {
        @Override
        public void listenOTAProgress(MyBottleOtaProgress otaProgress) {
            sendEvent("MyBottleOTAProgressEvent",otaProgress);
        }

        @Override
        public void listenSterilizationEvent(int progress) {
            sendEvent("MyBottleSterilizationEvent",progress);
        }
    };

    @ReactMethod
    public void writeDrinkRecoderListener(Promise promise){
         // The listener passed here carries OTA and sterilization progress. The promise is used
         // only by the proxy, to reject when the protocol is missing.
         protocol(promise).writeDrinkRecorderListener(myBottleListenerEvent);

    }
    @ReactMethod
    public void readRecommendDrink(Promise promise){
        protocol(promise).readRecommendDrink(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void writeRecommendDrink(int ml , Promise promise){
        protocol(promise).writeRecommendDrink(ml,CallbackHelper.setResultCallback(promise));

    }

    @ReactMethod
    public void readAlarmModel(Promise promise){
        protocol(promise).readAlarmModel(CallbackHelper.getResultCallback(promise));
    }
    @ReactMethod
    public void writeAlarmModel(int alarm , Promise promise){
        protocol(promise).writeAlarmModel(alarm,CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void readRemindInterval(Promise promise){
        protocol(promise).readRemindInterval(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void writeRemindInterval(int interval , boolean isOpen , Promise promise){
        protocol(promise).writeRemindInterval(interval,isOpen,CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void writeTotalDrinkToFirmware(int volume , Promise promise){
        protocol(promise).writeTotalDrinkToFirmware(volume,CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void readTotalDrink(Promise promise){
        protocol(promise).readTotalDrink(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void writeForbiddenTime(boolean openStutus , int swith , int startHour,int startMinute,int endHour,int endMinute,Promise promise){
        // Arguments go in the order the protocol takes them: switch state, mode value, then start
        // and end hour and minute.
        protocol(promise).writeForbiddenTime(openStutus, swith,  startHour,  startMinute,  endHour,  endMinute
                ,CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void readDeviceForbiddenTime(Promise promise){
        protocol(promise).readDeviceForbiddenTime(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void writeScreenBrightnessLevel(int level, Promise promise){
        protocol(promise).writeScreenBrightnessLevel( level,CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void readScreenBrightness(Promise promise){
        protocol(promise).readScreenBrightness(CallbackHelper.getResultCallback(promise));
    }
    @ReactMethod
    public void writeBrightnessTime(int brightnessTime,Promise promise){
        protocol(promise).writeBrightnessTime(brightnessTime,CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void readTheBrightnessTime(Promise promise){
        protocol(promise).readTheBrightnessTime(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void writeSterilizationInterval(int interval,Promise promise){
        protocol(promise).writeSterilizationInterval(interval,CallbackHelper.setResultCallback(promise));
    }
    @ReactMethod
    public void readSterilizationInterval(Promise promise){
        protocol(promise).readSterilizationInterval(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void readSterilizationLastTime(Promise promise){
        protocol(promise).readSterilizationLastTime(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void readSterilizationTimes(Promise promise){
        protocol(promise).readSterilizationTimes(CallbackHelper.getResultCallback(promise));
    }
    @ReactMethod
    public void deviceRestart(Promise promise){
        // deviceRestart, deviceReset and devicePoweroff each send a single command and settle
        // through setResultCallback.
        protocol(promise).deviceRestart(CallbackHelper.setResultCallback(promise));
    }
    @ReactMethod
    public void deviceReset(Promise promise){
        protocol(promise).deviceReset(CallbackHelper.setResultCallback(promise));
    }
    @ReactMethod
    public void devicePoweroff(Promise promise){
        protocol(promise).devicePoweroff(CallbackHelper.setResultCallback(promise));
    }
    @ReactMethod
    public void readFirmwareSNCode(Promise promise){
        protocol(promise).readFirmwareSNCode(CallbackHelper.getResultCallback(promise));
    }
    @ReactMethod
    public void openOrCloseSterilization(boolean isOpen,Promise promise){
        // Progress reaches JS as MyBottleSterilizationEvent through the shared listener; closing
        // settles the promise.
        protocol(promise).openOrCloseSterilization(isOpen,myBottleListenerEvent,CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void startOTAFromFilePath(String filePath,Promise promise){
        // No result callback is passed, so progress reaches JS only as MyBottleOTAProgressEvent.
        // The promise is rejected only when the protocol is missing.
        protocol(promise).startOTAFromFilePath(filePath,myBottleListenerEvent);
    }
    @ReactMethod
    public void cancleOTA(Promise promise){
        // JS calls cancleOTA, which maps to the protocol's cancelOTA.
        protocol(promise).cancelOTA(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void setRemindSwitch(int msg, Promise promise){
        protocol(promise).setRemindSwitch(msg, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getRemindSwitch(Promise promise){
        protocol(promise).getRemindSwitch(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void getNextRemindTime(Promise promise){
        protocol(promise).getNextRemindTime(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void getLidState(Promise promise){
        // This one-off read maps to readLidState. Lid changes are also pushed by BOWBLEModule as
        // MyBottleLidStateEvent.
        protocol(promise).readLidState(CallbackHelper.getResultCallback(promise));
    }
}
