/*
 * Implements the bottle protocol by forwarding each call to MybottleSdk and adapting the SDK's
 * result listeners to GetResultCallback and SetResultCallback, mostly through lambdas and method
 * references. Every method except cancelOTA answers only through onSuccess, and cancelOTA is the
 * single caller of onFailed. Two reads, the drink-day count and one day's records, share one
 * MyBottleDrinkListener that answers callbacks kept in fields, so each of those reads stores its
 * callback before calling the SDK. A few methods reshape data on the way: bindBottle filters the
 * reply, readFirmwareVersion appends ".0", setAlarmClock builds a MyBottleAlarmModel and
 * setRemindSwitch maps an int to a boolean.
 */
package com.obmedex.app.smarthome.bowsdk.protocol;

import android.util.Log;

import com.solrorex.bowsdk.MybottleSdk;
import com.solrorex.bowsdk.common_listner.BooleanResultCallback;
import com.solrorex.bowsdk.common_listner.EmptyResultCallback;
import com.solrorex.bowsdk.common_listner.IntResultCallback;
import com.solrorex.bowsdk.common_listner.OTAResultCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleAlarmModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleForbiddenTimeModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleLidStateModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleOtaProgress;
import com.solrorex.bowsdk.entity.mybottle.MyBottleReminderModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleSterilizationIntervalModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleSterilizationTimeModel;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleDrinkListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleReminderListener;
import com.obmedex.app.smarthome.bowsdk.ifs.IMyBottleListenerEvent;
import com.obmedex.app.smarthome.bowsdk.ifs.iProtocol.IMyBottleProtocol;
import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;

import java.util.ArrayList;

public class MybottleSimpleProtocol implements IMyBottleProtocol {

    /**
     * Fetched once in the constructor, and every command goes through it.
     */
    private final MybottleSdk mybottleSdk;
    /**
     * Set only by writeDrinkRecorderListener.
     */
    private IMyBottleListenerEvent commonEvent;
    /**
     * Holds the latest callback passed to readDrinkRecorderDays. The shared listener answers
     * whatever is stored here when the SDK replies, so a second call made before the reply sends
     * that reply to the later callback.
     */
    private GetResultCallback<Integer> drinkDayCallback;
    /**
     * Follows the same rule for readDrinkRecorderInfoForDay: the latest stored callback gets the
     * reply.
     */
    private GetResultCallback<ArrayList<MyBottleDrinkRecorderModel>> drinkForDayRecordCallback;

    /**
     * Shared by the two stored-callback reads and overrides only the two methods whose answers it
     * forwards. Precondition: the matching field must be set before the SDK calls back, which both
     * read methods ensure by storing it first.
     */
    private final MyBottleDrinkListener listener = new MyBottleDrinkListener() {

        @Override
        public void readDrinkDays(int i) {
            drinkDayCallback.onSuccess(i);
        }

        @Override
        public void readDrinkRecorderInfoForDay(ArrayList<MyBottleDrinkRecorderModel> arrayList) {
            drinkForDayRecordCallback.onSuccess(arrayList);
        }

    };

    /**
     * Public, so callers can build instances besides the one from getInstance; each such instance
     * keeps its own callback fields.
     */
    public MybottleSimpleProtocol() {
        mybottleSdk = MybottleSdk.getInstance();
    }


    /**
     * Returns the holder's instance, which is created when the holder class is first loaded. The
     * JVM's class initialization makes that creation happen once, even with concurrent first
     * calls.
     */
    public static MybottleSimpleProtocol getInstance() {
        return MybottleSimpleProtocolHolder.instance;
    }

    private static class MybottleSimpleProtocolHolder {
        private static final MybottleSimpleProtocol instance = new MybottleSimpleProtocol();
    }

    @Override
    public void syncTime(final SetResultCallback setResultCallback) {
        mybottleSdk.syncTime(
                setResultCallback::onSuccess
        );
    }

    @Override
    public void bindBottle(final GetResultCallback<String> callback) {
        // The SDK's string reply falls into three cases, and only one of them answers the
        // callback.
        mybottleSdk.bindBottle(
                s -> {

                    // The string "0" disconnects the device with true and leaves the callback
                    // unanswered.
                    if (s.equals("0")) {

                        mybottleSdk.disConnectDevice(true);

                    } else if (s.length() == 12) {

                        // Only a 12-character string reaches the callback, such as the serial
                        // number. Any other length, for example 11 or 13, leaves the callback
                        // unanswered.
                        callback.onSuccess(s);

                    }

                }

        );
    }

    @Override
    public void bindSuccess(final SetResultCallback setResultCallback) {
        mybottleSdk.bindSuccess(setResultCallback::onSuccess);
    }

    @Override
    public void bindFailed(final SetResultCallback setResultCallback) {
        mybottleSdk.bindFailed(setResultCallback::onSuccess);
    }

    @Override
    public void performCalibrationAccelerometer(
            final GetResultCallback<Boolean> resultCallback) {

        mybottleSdk.performCalibrationAccelerometer(
                new BooleanResultCallback() {
                    @Override
                    public void success(boolean b) {
                        resultCallback.onSuccess(b);
                    }
                }
        );


    }

    @Override
    public void readWaterTemperature(final GetResultCallback<Integer> resultCallback) {

        mybottleSdk.getWaterTemperature(
                i -> resultCallback.onSuccess(i)
        );

    }

    @Override
    public void readBattery(final GetResultCallback<Integer> resultCallback) {

        mybottleSdk.getBattery(
                i -> resultCallback.onSuccess(i)
        );

    }

    @Override
    public void readFirmwareVersion(final GetResultCallback<String> resultCallback) {

        // Appends ".0" to the version text the SDK returns: "1.2" becomes "1.2.0", and "3" becomes
        // "3.0".
        mybottleSdk.readFirmwareVersion(
                s -> resultCallback.onSuccess(String.format("%s.0", s))
        );

    }

    @Override
    public void startOTAFromFilePath(final String path,
                                     final IMyBottleListenerEvent resultCallback) {

        // Success and failure both land in listenOTAProgress, so the listener must tell them apart
        // from the progress object it receives.
        mybottleSdk.startOta(path, new OTAResultCallback() {
            @Override
            public void otaSuccess(MyBottleOtaProgress myBottleOtaProgress) {

                resultCallback.listenOTAProgress(myBottleOtaProgress);

            }

            @Override
            public void otaFailed(int i) {

                // A failure becomes a new MyBottleOtaProgress built from 0.0F and the SDK's
                // failure code; for example, code 5 gives (0.0F, 5).
                resultCallback.listenOTAProgress(new MyBottleOtaProgress(0.0F, i));

            }
        });
    }

    @Override
    public void cancelOTA(SetResultCallback setResultCallback) {
        // Logs under the tag "OTA========" and sends nothing to the bottle.
        Log.d("OTA========", "cancel");
        // The bottle has no command to stop an update.
        setResultCallback.onFailed(-1, "cancel OTA not support");
    }

    @Override
    public void readDrinkRecorderDays(GetResultCallback<Integer> drinkDayCallback) {

        // Must be stored before the SDK call, because the shared listener reads this field when
        // the reply arrives.
        this.drinkDayCallback = drinkDayCallback;

        // The shared listener's readDrinkDays forwards the count to the callback stored just
        // above.
        mybottleSdk.readDrinkRecorderDays(listener);

    }

    @Override
    public void readDrinkRecorderInfoForDay(int day,
                                            GetResultCallback<ArrayList<MyBottleDrinkRecorderModel>> drinkForDayRecordCallback) {

        // Stored first for the same reason as in readDrinkRecorderDays.
        this.drinkForDayRecordCallback = drinkForDayRecordCallback;

        // The day goes to the SDK unchanged, and the shared listener's readDrinkRecorderInfoForDay
        // forwards the returned list.
        mybottleSdk.readDrinkRecorderInfoForDay(day, listener);

    }

    @Override
    public void readLastSevenDayDrinkRecorders(
            final GetResultCallback<ArrayList<ArrayList<MyBottleDrinkRecorderModel>>> callback) {

        // Unlike the two reads above, a new listener captures this call's callback, so overlapping
        // calls each keep their own callback.
        mybottleSdk.readLastSevenDayDrinkRecorders(
                new MyBottleDrinkListener() {
                    @Override
                    public void readLastSevenDayDrinkRecorders(
                            ArrayList<ArrayList<MyBottleDrinkRecorderModel>> arrayLists) {
                        // 最近七天 喝水记录数据

                        callback.onSuccess(arrayLists);

                    }
                }


        );

    }

    @Override
    public void writeDrinkRecorderListener(IMyBottleListenerEvent event) {
        // Only stores the listener; no SDK call is made here.
        commonEvent = event;
    }

    @Override
    public void openOrCloseSterilization(boolean openOrClose,
                                         final IMyBottleListenerEvent commonEvent,
                                         SetResultCallback setResultCallback) {
        // Events are forwarded to the commonEvent parameter, which shadows the field. Opening
        // answers with progress events; closing answers the callback when the bottle acknowledges.
        if (openOrClose) {
            // The flag is passed on as well: true goes with openSterilization and false with
            // closeSterilization. Each sterilization event int is forwarded unchanged.
            mybottleSdk.openSterilization(true,
                    commonEvent::listenSterilizationEvent);
        } else {
            mybottleSdk.closeSterilization(false, setResultCallback::onSuccess);
        }

    }

    @Override
    public void readRecommendDrink(final GetResultCallback<Integer> resultCallback) {

        // Follows the same int-to-callback pattern as readTemperaturePattern, readAlarmModel,
        // readTotalDrink and readScreenBrightness.
        mybottleSdk.readRecommendDrink(
                new IntResultCallback() {
                    @Override
                    public void success(int i) {
                        resultCallback.onSuccess(i);
                    }

                }

        );

    }

    @Override
    public void writeRecommendDrink(int pattern, final SetResultCallback setResultCallback) {
        // The pattern passes through unchanged, and no range check is done here.
        mybottleSdk.writeRecommendDrink(pattern,
                setResultCallback::onSuccess);
    }


    @Override
    public void readTemperaturePattern(final GetResultCallback<Integer> resultCallback) {

        mybottleSdk.readTemperaturePattern(
                new IntResultCallback() {

                    @Override
                    public void success(int i) {

                        resultCallback.onSuccess(i);

                    }

                }
        );

    }

    @Override
    public void writeTemperaturePattern(int pattern, SetResultCallback setResultCallback) {

        mybottleSdk.writeTemperaturePattern(pattern,
                setResultCallback::onSuccess);

    }

    @Override
    public void getWaterUnit(GetResultCallback<Integer> callback) {

        // Passes callback::onSuccess directly as the SDK listener, so the SDK's value reaches the
        // caller with no wrapping code.
        mybottleSdk.getWaterUnit(
                callback::onSuccess
        );

    }

    @Override
    public void setWaterUnit(int i, SetResultCallback setResultCallback) {

        mybottleSdk.setWaterUnit(i,
                setResultCallback::onSuccess);

    }

    @Override
    public void getTimePattern(GetResultCallback<Integer> callback) {
        mybottleSdk.getTimePattern(integer -> callback.onSuccess(integer));
    }

    @Override
    public void setTimePattern(int i, SetResultCallback setResultCallback) {
        mybottleSdk.setTimePattern(i, setResultCallback::onSuccess);
    }

    @Override
    public void deleteDrinkForDay(int day, SetResultCallback setResultCallback) {

        // Forwards the day to the SDK's confirmDrinkRecordDay and maps its acknowledgement to
        // onSuccess.
        mybottleSdk.confirmDrinkRecordDay(
                day, setResultCallback::onSuccess

        );

    }

    @Override
    public void readAlarmModel(final GetResultCallback<Integer> resultCallback) {

        mybottleSdk.readAlarmModel(
                new IntResultCallback() {

                    @Override
                    public void success(int i) {

                        resultCallback.onSuccess(i);

                    }

                }
        );

    }

    @Override
    public void writeAlarmModel(int index, SetResultCallback setResultCallback) {
        mybottleSdk.writeAlarmModel(index, setResultCallback::onSuccess);
    }

    @Override
    public void readRemindInterval(final GetResultCallback<MyBottleReminderModel> resultCallback) {

        mybottleSdk.readRemindInterval(
                new MyBottleReminderListener() {
                    @Override
                    public void readRemindInterval(MyBottleReminderModel myBottleReminderModel) {

                        resultCallback.onSuccess(myBottleReminderModel);

                    }
                }
        );

    }

    @Override
    public void writeRemindInterval(int interval, boolean b, SetResultCallback setResultCallback) {
        mybottleSdk.writeRemindInterval(interval, b, setResultCallback::onSuccess);
    }

    @Override
    public void writeTotalDrinkToFirmware(int totalAmount, SetResultCallback setResultCallback) {

        mybottleSdk.writeTotalDrinkToFirmware(totalAmount, setResultCallback::onSuccess);

    }

    @Override
    public void readTotalDrink(final GetResultCallback<Integer> resultCallback) {

        mybottleSdk.readTotalDrink(
                new IntResultCallback() {

                    @Override
                    public void success(int i) {

                        resultCallback.onSuccess(i);

                    }

                }
        );

    }

    @Override
    public void writeForbiddenTime(boolean isOpen,
                                   int fromHours,
                                   int fromMin,
                                   int toHours,
                                   int toMin,
                                   int repeatBits,
                                   SetResultCallback setResultCallback) {

        // All six values pass through in the same order, unchecked. For example, 22:30 to 07:00 is
        // sent as fromHours 22, fromMin 30, toHours 7 and toMin 0.
        mybottleSdk.writeForbiddenTime(
                isOpen,
                fromHours,
                fromMin,
                toHours,
                toMin,
                repeatBits,
                setResultCallback::onSuccess
        );

    }

    @Override
    public void readDeviceForbiddenTime(GetResultCallback<MyBottleForbiddenTimeModel> callback) {

        mybottleSdk.readDeviceForbiddenTime(myBottleForbiddenTimeModel ->
                callback.onSuccess(myBottleForbiddenTimeModel));

    }

    @Override
    public void writeScreenBrightnessLevel(int brightness, SetResultCallback setResultCallback) {
        mybottleSdk.writeScreenBrightnessLevel(brightness, setResultCallback::onSuccess);
    }

    @Override
    public void readScreenBrightness(final GetResultCallback<Integer> resultCallback) {

        mybottleSdk.readScreenBrightness(
                new IntResultCallback() {

                    @Override
                    public void success(int i) {

                        resultCallback.onSuccess(i);

                    }

                }
        );

    }

    @Override
    public void writeSterilizationInterval(int f, SetResultCallback setResultCallback) {
        mybottleSdk.writeSterilizationInterval(f, setResultCallback::onSuccess);
    }

    @Override
    public void readSterilizationInterval(
            GetResultCallback<MyBottleSterilizationIntervalModel> callback) {

        mybottleSdk.readSterilizationInterval(model ->
                callback.onSuccess(model));

    }

    @Override
    public void readSterilizationLastTime(GetResultCallback<String> callback) {
        mybottleSdk.readSterilizationLastTime(s -> callback.onSuccess(s));
    }

    @Override
    public void readSterilizationTimes(GetResultCallback<MyBottleSterilizationTimeModel> callback) {

        mybottleSdk.readSterilizationTimes(model ->
                callback.onSuccess(model));

    }

    @Override
    public void deviceRestart(SetResultCallback setResultCallback) {
        mybottleSdk.deviceRestart(setResultCallback::onSuccess);
    }

    @Override
    public void deviceReset(SetResultCallback setResultCallback) {
        mybottleSdk.deviceReset(setResultCallback::onSuccess);
    }

    @Override
    public void devicePoweroff(SetResultCallback setResultCallback) {
        mybottleSdk.devicePoweroff(setResultCallback::onSuccess);
    }

    @Override
    public void readFirmwareSNCode(GetResultCallback<String> callback) {

        mybottleSdk.readFirmwareSNCode(s -> {

            callback.onSuccess(s);

        });
    }

    @Override
    public void setAlarmClock(int alarmId,
                              int hours,
                              int min,
                              boolean isSwitch,
                              int scaleHour,
                              int volume,
                              SetResultCallback setResultCallback) {

        // Builds the model in the order alarmId, switch flag, hours, min, a fixed 0, scaleHour as
        // decimal text and volume; for example, scaleHour 62 becomes "62".
        MyBottleAlarmModel myBottleAlarmModel = new MyBottleAlarmModel(
                alarmId,
                isSwitch,
                hours,
                min,
                0,
                String.valueOf(scaleHour),
                volume
        );

        // Once the SDK completes the update, this writes a log entry and then answers onSuccess.
        mybottleSdk.updateAlarm(myBottleAlarmModel, () -> {
            Log.d("设置闹钟成功", "");
            setResultCallback.onSuccess();
        });

    }

    @Override
    public void readAllAlarmClock(GetResultCallback<ArrayList<MyBottleAlarmModel>> callback) {

        mybottleSdk.readAllAlarmClock(myBottleAlarmModels ->
                callback.onSuccess(myBottleAlarmModels));

    }

    @Override
    public void setRemindSwitch(int value, SetResultCallback setResultCallback) {
        // Only 1 maps to true; 0, 2 or -1 all send false.
        mybottleSdk.writeSwitchReminder(value == 1, setResultCallback::onSuccess);
    }

    @Override
    public void getRemindSwitch(GetResultCallback<Integer> callback) {
        mybottleSdk.readSwitchReminder(integer -> callback.onSuccess(integer));
    }


    @Override
    public void getNextRemindTime(GetResultCallback<String> callback) {
        // Calls the SDK's readNextDrinkTime and passes its String through unchanged.
        mybottleSdk.readNextDrinkTime(s -> callback.onSuccess(s));
    }

    @Override
    public void writeBrightnessTime(int time, SetResultCallback setResultCallback) {
        mybottleSdk.writeBrightnessTime(time, setResultCallback::onSuccess);
    }

    @Override
    public void readTheBrightnessTime(GetResultCallback<Integer> callback) {
        mybottleSdk.readTheBrightnessTime(integer -> callback.onSuccess(integer));
    }

    @Override
    public void readLidState(GetResultCallback<MyBottleLidStateModel> callback) {
        // Passes the callback's onSuccess directly to the SDK, so the lid-state model arrives as
        // the SDK builds it.
        mybottleSdk.readLidState(callback::onSuccess);
    }
}
