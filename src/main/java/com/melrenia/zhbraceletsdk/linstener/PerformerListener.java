/*
 * Declares the callbacks an app implements to receive device, motion, sleep and heart data,
 * offline blood pressure and temperature lists, continuous temperature, real-time heart rate, and
 * simple events such as screen state, call closing, watch-face push progress and completion,
 * serial number, find-phone and photo requests. Implementing it directly means writing every
 * method; SimplePerformerListener supplies empty bodies so only the needed ones are overridden.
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
 * A method added here breaks every class implementing it directly unless it is a default method,
 * and SimplePerformerListener must gain a matching empty body.
 */
public interface PerformerListener {

    /**
     * 推送设备信息回调
     */
    void onResponseDeviceInfo(DeviceInfo deviceInfo);

    /**
     * 推送运动信息回调
     */
    void onResponseMotionInfo(MotionInfo motionInfo);

    /**
     * 推送睡眠信息回调
     */
    void onResponseSleepInfo(SleepInfo sleepInfo);

    /**
     * 推送心率信息回调
     */
    void onResponseHeartInfo(HeartInfo heartInfo);

    /**
     * 推送离线血压信息回调
     */
    void onResponseOffBpList(List<OffBpInfo> offBpInfo);

    /**
     * 推送离线温度信息回调
     */
    void onResponseOffTempList(List<OffTempInfo> offTempInfo);

    /**
     * 推送连续体温信息回调
     */
    void onResponseContinuityTempInfo(ContinuityTempInfo continuityTempInfo);

    /**
     * 推送实时心率信息回调
     */
    void onResponseWoHeartInfo(WoHeartInfo woHeartInfo);

    /**
     * 亮屏状态回调
     * @param switchFlag  true - 开； false - 关
     */
    void onResponseLiftUpScreenState(boolean switchFlag);

    /**
     *  后台通话关闭
     */
    void onResponseCloseCall();

    /**
     * 表盘推送进度回调
     * @param progress        进度
     */
    void onResponseScreensaverProgress(float progress);

    /**
     * 表盘推送完成回调
     */
    void onResponseComplete();

    /**
     * 表盘配置回调
     */
    void onResponseScreensaverInfo(ScreensaverInfo screensaverInfo);

    /**
     * 设备SN码回调
     * @param sn                设备SN码
     */
    void onResponseSnCode(String sn);

    /**
     * 寻找手机
     */
    void onResponseFindPhone();

    /**
     * 请求拍照
     */
    void onResponsePhoto();


    /**
     * 检查设备回调
     */
    void onResponseCheckDevice(boolean checkBp);

    /**
     * 表盘状态回调
     */
    void onResponseScreensaverState(boolean screensaver);
}
