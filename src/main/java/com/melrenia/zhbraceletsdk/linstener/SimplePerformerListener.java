/*
 * Implements every PerformerListener callback with an empty body, so a subclass or anonymous class
 * overrides only the events it cares about and the rest are silently ignored.
 */
package com.melrenia.zhbraceletsdk.linstener;

import com.melrenia.zhbraceletsdk.bean.ContinuityTempInfo;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffBpInfo;
import com.melrenia.zhbraceletsdk.bean.OffTempInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.util.List;

/**
 * Holds no state; any new interface method needs a matching empty override here for this class to
 * keep compiling.
 */
public class SimplePerformerListener implements PerformerListener {
    @Override
    public void onResponseDeviceInfo(DeviceInfo deviceInfo) {

    }

    @Override
    public void onResponseMotionInfo(MotionInfo motionInfo) {

    }

    @Override
    public void onResponseSleepInfo(SleepInfo sleepInfo) {

    }

    @Override
    public void onResponseHeartInfo(HeartInfo heartInfo) {

    }

    /**
     * Ignores the list whatever it holds, including null or empty, so overriding is needed to see
     * offline blood pressure results.
     */
    @Override
    public void onResponseOffBpList(List<OffBpInfo> offBpInfo) {

    }

    @Override
    public void onResponseOffTempList(List<OffTempInfo> offTempInfo) {

    }

    @Override
    public void onResponseContinuityTempInfo(ContinuityTempInfo continuityTempInfo) {

    }

    @Override
    public void onResponseWoHeartInfo(WoHeartInfo woHeartInfo) {

    }

    @Override
    public void onResponseLiftUpScreenState(boolean switchFlag) {

    }

    @Override
    public void onResponseCloseCall() {

    }

    /**
     * Drops progress values; overriding this without onResponseComplete gives progress reports but
     * no completion notice.
     */
    @Override
    public void onResponseScreensaverProgress(float progress) {

    }

    @Override
    public void onResponseComplete() {

    }

    @Override
    public void onResponseScreensaverInfo(ScreensaverInfo screensaverInfo) {

    }

    @Override
    public void onResponseSnCode(String sn) {

    }

    @Override
    public void onResponseFindPhone() {

    }

    @Override
    public void onResponsePhoto() {

    }

    @Override
    public void onResponseCheckDevice(boolean checkBp) {

    }

    @Override
    public void onResponseScreensaverState(boolean screensaver) {

    }
}
