/*
 * Declares the commands for the bottle as a protocol that extends ISmartHomeProtocol, so it fits
 * the bound of the manager's getProtocol lookup. No method returns a value; every result comes
 * back through a callback. Reads answer through a GetResultCallback typed to the value, writes and
 * device actions answer through a SetResultCallback, and long operations such as OTA and
 * sterilization report through an IMyBottleListenerEvent. bindSuccess and bindFailed report the
 * outcome of a binding started by bindBottle.
 */
package com.obmedex.app.smarthome.bowsdk.ifs.iProtocol;

import com.solrorex.bowsdk.entity.mybottle.MyBottleAlarmModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleForbiddenTimeModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleLidStateModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleReminderModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleSterilizationIntervalModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleSterilizationTimeModel;
import com.obmedex.app.smarthome.bowsdk.ifs.IMyBottleListenerEvent;
import com.obmedex.app.smarthome.protocols.ISmartHomeProtocol;
import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;

import java.util.ArrayList;

public interface IMyBottleProtocol extends ISmartHomeProtocol {

    /**
     * syncTime
     *
     * @param setResultCallback setResultCallback
     */
    void syncTime(SetResultCallback setResultCallback);

    /**
     * For binding bottles, use the serial number of the peripheral device to interact with sdk
     *
     * @param callback callback
     */
    void bindBottle(GetResultCallback<String> callback);

    /**
     * Confirms the binding on the device; answered when the bottle acknowledges it.
     */
    void bindSuccess(SetResultCallback setResultCallback);

    /**
     * Tells the device the binding failed; answered when the bottle acknowledges it.
     */
    void bindFailed(SetResultCallback setResultCallback);

    /**
     * Answers with a Boolean result of the accelerometer calibration.
     */
    void performCalibrationAccelerometer(GetResultCallback<Boolean> resultCallback);

    void readWaterTemperature(GetResultCallback<Integer> resultCallback);

    void readBattery(GetResultCallback<Integer> resultCallback);

    void readFirmwareVersion(GetResultCallback<String> resultCallback);

    /**
     * Starts a firmware update from the file at path; in MybottleSimpleProtocol both progress and
     * failures arrive through listenOTAProgress.
     */
    void startOTAFromFilePath(String path, IMyBottleListenerEvent resultCallback);

    void cancelOTA(SetResultCallback setResultCallback);

    /**
     * In MybottleSimpleProtocol the callback is kept in a field until the device replies, so a
     * second call made before the reply replaces the first callback.
     */
    void readDrinkRecorderDays(GetResultCallback<Integer> drinkDayCallback);

    /**
     * The day value goes to the device unchanged, and the answer is that day's records as one
     * list.
     */
    void readDrinkRecorderInfoForDay(int day, GetResultCallback<ArrayList<MyBottleDrinkRecorderModel>> drinkForDayRecordCallback);

    /**
     * Answers with an outer list whose inner lists each hold drink records.
     */
    void readLastSevenDayDrinkRecorders(GetResultCallback<ArrayList<ArrayList<MyBottleDrinkRecorderModel>>>
                                                callback);

    /**
     * Only stores the listener; nothing is sent to the bottle.
     */
    void writeDrinkRecorderListener(IMyBottleListenerEvent event);

    /**
     * true opens sterilization and reports events to commonEvent. false closes it and answers
     * setResultCallback.
     */
    void openOrCloseSterilization(boolean openOrClose, IMyBottleListenerEvent commonEvent,
                                  SetResultCallback setResultCallback);

    /**
     * The pattern int is sent as is, with no range check in this layer.
     */
    void writeRecommendDrink(int pattern, SetResultCallback setResultCallback);

    void readRecommendDrink(GetResultCallback<Integer> resultCallback);

    void readTemperaturePattern(GetResultCallback<Integer> resultCallback);

    void writeTemperaturePattern(int pattern, SetResultCallback setResultCallback);

    /**
     * Unit and time-pattern values travel as plain ints in both directions, with no mapping in
     * this layer.
     */
    void getWaterUnit(GetResultCallback<Integer> callback);

    void setWaterUnit(int i, SetResultCallback setResultCallback);

    void getTimePattern(GetResultCallback<Integer> callback);

    void setTimePattern(int i, SetResultCallback setResultCallback);

    /**
     * MybottleSimpleProtocol carries this out through the SDK's confirmDrinkRecordDay for the
     * given day.
     */
    void deleteDrinkForDay(int day, SetResultCallback setResultCallback);

    void readAlarmModel(GetResultCallback<Integer> resultCallback);

    void writeAlarmModel(int index, SetResultCallback setResultCallback);

    void readRemindInterval(GetResultCallback<MyBottleReminderModel> resultCallback);

    /**
     * The interval and the switch are sent together, so turning reminders off still needs an
     * interval value.
     */
    void writeRemindInterval(int interval, boolean onOff, SetResultCallback setResultCallback);

    void writeTotalDrinkToFirmware(int totalAmount, SetResultCallback setResultCallback);

    void readTotalDrink(GetResultCallback<Integer> resultCallback);

    /**
     * Sends the switch, the begin and end hour and minute, and the repeat int in one call, all in
     * this order and unchanged.
     */
    void writeForbiddenTime(boolean onOff, int beginHour, int beginMin, int endHour, int endMin,
                            int repeat,
                            SetResultCallback setResultCallback);

    void readDeviceForbiddenTime(GetResultCallback<MyBottleForbiddenTimeModel> callback);

    void writeScreenBrightnessLevel(int brightness, SetResultCallback setResultCallback);

    void writeSterilizationInterval(int f, SetResultCallback setResultCallback);

    void readSterilizationInterval(GetResultCallback<MyBottleSterilizationIntervalModel> callback);

    void readSterilizationLastTime(GetResultCallback<String> callback);

    void readSterilizationTimes(GetResultCallback<MyBottleSterilizationTimeModel> callback);

    void deviceRestart(SetResultCallback setResultCallback);

    void deviceReset(SetResultCallback setResultCallback);

    void devicePoweroff(SetResultCallback setResultCallback);

    void readFirmwareSNCode(GetResultCallback<String> stringGetResultCallback);

    /**
     * The fifth argument reaches the bottle as decimal text; for example, 62 becomes "62".
     */
    void setAlarmClock(int alarmId, int min, int hours, boolean enable, int week, int volume,
                       SetResultCallback setResultCallback);

    void readAllAlarmClock(GetResultCallback<ArrayList<MyBottleAlarmModel>> callback);

    /**
     * Takes an int, but only 1 is sent as true; any other value, such as 0 or 2, is sent as false.
     */
    void setRemindSwitch(int i, SetResultCallback setResultCallback);

    /**
     * Answers with an Integer rather than a boolean, matching the int that setRemindSwitch takes.
     */
    void getRemindSwitch(GetResultCallback<Integer> callback);

    void getNextRemindTime(GetResultCallback<String> callback);

    void writeBrightnessTime(int i, SetResultCallback setResultCallback);

    void readTheBrightnessTime(GetResultCallback<Integer> callback);

    void readLidState(GetResultCallback<MyBottleLidStateModel> callback);

    void readScreenBrightness(GetResultCallback<Integer> integerGetResultCallback);

}
