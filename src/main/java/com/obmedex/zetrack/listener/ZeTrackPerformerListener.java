/*
 * Receives responses from the bracelet SDK, logs them, and turns them into EventBus events or
 * cached records. Per-day motion, sleep, heart and continuous temperature records go into static
 * lists that hold one entry per date; a repeated date replaces the older entry. Offline
 * temperature readings are held as a whole list that is replaced, not merged. When the SDK signals
 * completion, a SyncTimeCompleteEvent is posted, followed by step, heart, sleep and temperature
 * events built from the cached lists. Photo, find-phone, lift-to-wake and serial-code responses
 * each become one event, and several other responses are only logged.
 */
package com.obmedex.zetrack.listener;

import android.util.Log;

import com.obmedex.zetrack.event.BodyTemperatureEvent;
import com.obmedex.zetrack.event.DeviceInfoEvent;
import com.obmedex.zetrack.event.EnableHandUpEvent;
import com.obmedex.zetrack.event.FindPhoneEvent;
import com.obmedex.zetrack.event.GetDeviceIdEvent;
import com.obmedex.zetrack.event.HeartRateInfoEvent;
import com.obmedex.zetrack.event.RealStepEvent;
import com.obmedex.zetrack.event.SleepInfoEvent;
import com.obmedex.zetrack.event.StepsCountEvent;
import com.obmedex.zetrack.event.SyncTimeCompleteEvent;
import com.obmedex.zetrack.event.TakePhotoEvent;
import com.melrenia.zhbraceletsdk.bean.ContinuityTempInfo;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffBpInfo;
import com.melrenia.zhbraceletsdk.bean.OffTempInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZeTrackPerformerListener extends SimplePerformerListener {

    private static final String TAG = ZeTrackPerformerListener.class.getSimpleName();
    /**
     * Static, so all instances share one cache. Nothing in this class removes or clears entries,
     * so records carry over from one sync to the next.
     */
    public final static List<MotionInfo> motionInfoList = new ArrayList<MotionInfo>();
    public final static List<SleepInfo> sleepInfoList = new ArrayList<SleepInfo>();
    public final static List<WoHeartInfo> woHeartInfoList = new ArrayList<WoHeartInfo>();
    public final static List<ContinuityTempInfo> tempInfoList = new ArrayList<ContinuityTempInfo>();
    /**
     * Not final, unlike the lists above: onResponseOffTempList swaps in the SDK's list instead of
     * merging into this one.
     */
    public static List<OffTempInfo> offTempInfos = new ArrayList<>();

    @Override
    public void onResponseDeviceInfo(DeviceInfo deviceInfo) {
        Log.e(TAG, "==============onResponseDeviceInfo==============");
        Log.e(TAG, "Electricity = " + deviceInfo.getDeviceBattery());
        // DeviceInfoEvent carries the whole DeviceInfo; the log lines around it are diagnostic
        // only.
        EventBus.getDefault().post(new DeviceInfoEvent(deviceInfo));

        Log.e(TAG, "Types of = " + deviceInfo.getDeviceType());
        Log.e(TAG, "version number = " + deviceInfo.getDeviceVersionNumber());
        Log.e(TAG, "Version name = " + deviceInfo.getDeviceVersionName());


        Log.e(TAG, "Is Support Blood = " + deviceInfo.isSupportBlood());
        Log.e(TAG, "Is Support Screensaver = " + deviceInfo.isSupportScreensaver());
        Log.e(TAG, "Is Support Weather = " + deviceInfo.isSupportWeather());

    }


    /**
     * The check result is only logged; nothing is posted.
     */
    @Override
    public void onResponseCheckDevice(boolean checkState) {
        Log.e(TAG, "==============onResponseCheckDevice==============");
        Log.e(TAG, "checkState = " + checkState);
    }

    @Override
    public void onResponseMotionInfo(MotionInfo motionInfo) {
        Log.e(TAG, "==============onResponseMotionInfo==============");
        Log.e(TAG, "date = " + motionInfo.getMotionDate());
        Log.e(TAG, "Step count = " + motionInfo.getMotionStep());
        Log.e(TAG, "data = " + motionInfo.getMotionData().toString());
        // Replace-or-append by date: find a stored record with an equal date, replace it and
        // return, otherwise append. For example, stored dates [A, B] plus a new B give [A, new B],
        // while a new C gives [A, B, C]. The size check only skips an empty loop.
        if (motionInfoList.size() > 0) {
            for (int i = 0; i < motionInfoList.size(); i++) {
                if (motionInfoList.get(i).getMotionDate().equals(motionInfo.getMotionDate())) {
                    motionInfoList.set(i, motionInfo);
                    return;
                }
            }
        }
        motionInfoList.add(motionInfo);
    }

    @Override
    public void onResponseSleepInfo(SleepInfo sleepInfo) {
        Log.e(TAG, "==============onResponseSleepInfo==============");
        Log.e(TAG, "date = " + sleepInfo.getSleepDate());
        Log.e(TAG, "Total sleep time = " + sleepInfo.getSleepTotalTime());
        Log.e(TAG, "Deep sleep time = " + sleepInfo.getSleepDeepTime());
        Log.e(TAG, "Shallow sleep time = " + sleepInfo.getSleepLightTime());
        Log.e(TAG, "Day and night = " + sleepInfo.getSleepStayupTime());
        Log.e(TAG, "Day and night a wake up times = " + sleepInfo.getSleepWakingNumber());
        Log.e(TAG, "data = " + sleepInfo.getSleepData().toString());
        Log.e(TAG, "total time = " + sleepInfo.getTotalTime());
        // Same per-date replace-or-append as the motion list, so a re-sent date overwrites its
        // earlier record.
        if (sleepInfoList.size() > 0) {
            for (int i = 0; i < sleepInfoList.size(); i++) {
                if (sleepInfoList.get(i).getSleepDate().equals(sleepInfo.getSleepDate())) {
                    sleepInfoList.set(i, sleepInfo);
                    return;
                }
            }
        }
        sleepInfoList.add(sleepInfo);
    }

    @Override
    public void onResponseWoHeartInfo(WoHeartInfo woHeartInfo) {
        Log.e(TAG, "==============onResponseWoHeartInfo==============");
        if (woHeartInfo != null) {
            Log.e(TAG, "date = " + woHeartInfo.getWoHeartDate());
            Log.e(TAG, "Maximum sleep = " + woHeartInfo.getWoHeartSleepMax());
            Log.e(TAG, "Minimum sleep = " + woHeartInfo.getWoHeartSleepMin());
            Log.e(TAG, "Sleep average = " + woHeartInfo.getWoHeartSleepAvg());

            Log.e(TAG, "Full day Max = " + woHeartInfo.getWoHeartDayMax());
            Log.e(TAG, "The smallest day = " + woHeartInfo.getWoHeartDayMin());
            Log.e(TAG, "Full day average = " + woHeartInfo.getWoHeartDayAvg());

            Log.e(TAG, "up to date = " + woHeartInfo.getWoHeartRecent());
            Log.e(TAG, "data = " + woHeartInfo.getWoHeartData().toString());
        }
        // Same one-entry-per-date rule. Null records are ignored.
        if (woHeartInfo == null) {
            return;
        }
        if (woHeartInfoList.size() > 0) {
            for (int i = 0; i < woHeartInfoList.size(); i++) {
                // Dates are compared with equals on the stored record, so a stored record must not
                // have a null date.
                if (woHeartInfoList.get(i).getWoHeartDate().equals(woHeartInfo.getWoHeartDate())) {
                    woHeartInfoList.set(i, woHeartInfo);
                    return;
                }
            }
        }
        woHeartInfoList.add(woHeartInfo);
    }


    @Override
    public void onResponseComplete() {
        Log.e(TAG, "==============onResponseComplete==============");

        // Events are posted in a fixed order: SyncTimeCompleteEvent first, then steps, real-time
        // steps, heart rate, sleep and temperature. StepsCountEvent and RealStepEvent are both
        // given the same motion list.
        EventBus.getDefault().post(new SyncTimeCompleteEvent());
        EventBus.getDefault().post(new StepsCountEvent(motionInfoList));
        EventBus.getDefault().post(new RealStepEvent(motionInfoList));
        EventBus.getDefault().post(new HeartRateInfoEvent(woHeartInfoList));
        EventBus.getDefault().post(new SleepInfoEvent(sleepInfoList));
        // The same BodyTemperatureEvent object is reused on every completion: its two lists are
        // set again, then that object is posted.
        bodyTemperatureEvent.setTempInfoList(tempInfoList);
        bodyTemperatureEvent.setOffTempInfoList(offTempInfos);
        EventBus.getDefault().post(bodyTemperatureEvent);
    }

    @Override
    public void onResponsePhoto() {
        Log.e(TAG, "==============onResponsePhoto==============");
        EventBus.getDefault().post(new TakePhotoEvent());
    }

    @Override
    public void onResponseFindPhone() {
        Log.e(TAG, "==============onResponseFindPhone==============");
        EventBus.getDefault().post(new FindPhoneEvent());
    }
    /**
     * Created once per listener instance and filled in by onResponseComplete; unlike the record
     * lists, it is per instance, not static.
     */
    BodyTemperatureEvent bodyTemperatureEvent = new BodyTemperatureEvent();
    @Override
    public void onResponseCloseCall() {
        Log.e(TAG, "==============onResponseCloseCall==============");
    }

    /**
     * Live heart rate and blood pressure readings are only logged; they are neither posted nor
     * stored.
     */
    @Override
    public void onResponseHeartInfo(HeartInfo heartInfo) {
        Log.e(TAG, "==============onResponseHeartInfo==============");
        if (heartInfo != null) {
            Log.e(TAG, "Measurement HR= " + heartInfo.getHeartInfoHR());
            Log.e(TAG, "Measurement SBP = " + heartInfo.getHeartInfoSBP());
            Log.e(TAG, "Measurement DBP = " + heartInfo.getHeartInfoDBP());
        }
    }

    /**
     * Offline blood pressure records are only logged; nothing is cached or posted.
     */
    @Override
    public void onResponseOffBpList(List<OffBpInfo> offBpInfoList) {
        Log.e(TAG, "==============onResponseOffBpList==============");
        if (offBpInfoList != null) {
            for (int i = 0; i < offBpInfoList.size(); i++) {
                Log.e(TAG, "Screen i= " + i);
                OffBpInfo offBpInfo = offBpInfoList.get(i);
                Log.e(TAG, "Time = " + offBpInfo.getOffBpInfoTime());
                Log.e(TAG, "HR = " + offBpInfo.getOffBpInfoHR());
                Log.e(TAG, "SBP = " + offBpInfo.getOffBpInfoSBP());
                Log.e(TAG, "DBP = " + offBpInfo.getOffBpInfooDBP());
            }
        }
    }

    @Override
    public void onResponseLiftUpScreenState(boolean isOpen) {
        Log.e(TAG, "==============onResponseLiftUpScreenState==============");
        Log.e(TAG, "" + isOpen);
        // Forwards the device's lift-to-wake switch state to subscribers.
        EventBus.getDefault().post(new EnableHandUpEvent(isOpen));

    }

    @Override
    public void onResponseSnCode(String snCode) {
        Log.e(TAG, "==============onResponseSnCode==============");
        // The serial code is forwarded unchanged as a GetDeviceIdEvent.
        EventBus.getDefault().post(new GetDeviceIdEvent(snCode));
    }

    @Override
    public void onResponseContinuityTempInfo(ContinuityTempInfo continuityTempInfo) {
        Log.e(TAG, "==============onResponseContinuityTempInfo==============");
        // A null record is skipped entirely. Otherwise the same per-date replace-or-append as the
        // other lists applies, and it is published on the next onResponseComplete.
        if (continuityTempInfo != null) {
            Log.e(TAG, "date = " + continuityTempInfo.getDate());

            Log.e(TAG, "data = CentigradeDataList = " + continuityTempInfo.getCentigradeDataList().toString());
            Log.e(TAG, "data = FahrenheitDataList = " + continuityTempInfo.getFahrenheitDataList().toString());
            if (tempInfoList.size() > 0) {
                for (int i = 0; i < tempInfoList.size(); i++) {
                    if (tempInfoList.get(i).getDate().equals(continuityTempInfo.getDate())) {
                        tempInfoList.set(i, continuityTempInfo);
                        return;
                    }
                }
            }
            tempInfoList.add(continuityTempInfo);
        }
    }

    @Override
    public void onResponseOffTempList(List<OffTempInfo> offTempInfos) {

        Log.e(TAG, "==============onResponseOffTempList==============");
        // A null or empty list leaves the previously stored list in place, so an empty response
        // does not wipe earlier readings.
        if (offTempInfos != null && offTempInfos.size() > 0) {
            Log.e(TAG, "dataList = " + offTempInfos.toString());
            // The parameter shadows the static field, hence the class-qualified name. The SDK's
            // list reference is stored, replacing the old list rather than adding to it.
            ZeTrackPerformerListener.offTempInfos = offTempInfos;
        }

    }
}
