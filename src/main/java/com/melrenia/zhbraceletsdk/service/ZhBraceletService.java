/*
 * Android bound service that exposes the bracelet API to an app. Clients bind, get the instance
 * from LocalBinder and call its methods. Most methods forward straight to commandSender, which
 * builds the device command. Some first save the value in settingsStore so it is also kept on the
 * phone. Connection methods work on the stored device address, the scan and bluetoothGatt
 * inherited from BraceletService. Listeners go either into connectorListeners or to commandSender.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.DoNotDisturbPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionStepInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverSetInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WeatherInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

public class ZhBraceletService extends BraceletService {

    /**
     * The single binder returned on every bind; it holds nothing beyond the outer service
     * instance.
     */
    public final LocalBinder binder2 = new LocalBinder();


    /**
     * Hands back the enclosing service object directly, so it only serves clients bound in the
     * same process.
     */
    public class LocalBinder extends Binder {
        public ZhBraceletService getService() {
            return ZhBraceletService.this;
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder2;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Nothing is released here; the parent's return value decides whether Android later calls
        // onRebind.
        return super.onUnbind(intent);
    }

    /***
     * 发送相机数据
     */
    @Override
    public void sendShowPhoto() {
        commandSender.sendShowPhoto();
    }

    /***
     * 关闭视频通话
     */
    @Override
    public void sendCloseCall() {
        commandSender.sendCloseCall();
    }

    @Override
    public void setTempInterval(int time) {
        // The interval is forwarded without any range check, unlike setDeviceHeartInterval.
        commandSender.sendTempInterval(time);
    }

    /***
     * 设置温度单位
     * @param isC
     */
    @Override
    public void SetWeatherUnit(boolean isC) {
        commandSender.sendWeatherUnit(isC);
    }

    /***
     * 寻找设备
     */
    @Override
    public void findDevice() {
        commandSender.sendFindDevice();
    }

    @Override
    public void GetSnCode() {
        commandSender.sendSnCodeQuery();
    }

    @Override
    public void closeMeasurement() {
        commandSender.sendCloseMeasurement();

    }

    @Override
    public void openMeasurement() {
        commandSender.sendOpenMeasurement();
    }

    /**
     * Height, weight, age and sex are saved to settingsStore before the command is built.
     */
    @Override
    public void setUserInfo(UserInfo userInfo) {
        settingsStore.saveUserHeight(userInfo.getUserHeight());
        settingsStore.saveUserWeight(userInfo.getUserWeight());
        settingsStore.saveUserAge(userInfo.getAge());
        settingsStore.saveUserSex(userInfo.getSex());
        commandSender.setUserInfo(userInfo);
    }

    @Override
    public void sendScreensaverData(Bitmap photo, int whatDrawer) {
        // The bitmap is converted first, so a null photo fails before any setting changes.
        byte[] bytes = BraceletUtil.bitmapToBytes(photo);
        // The drawer index is clamped to 0..4, so −1 becomes 0 and 7 becomes 4. It is only stored
        // as the screensaver style; just the pixel bytes are transmitted.
        if (whatDrawer < 0) {
            whatDrawer = 0;
        }
        if (whatDrawer > 4) {
            whatDrawer = 4;
        }
        settingsStore.setScreensaverStyle(whatDrawer);
        commandSender.sendTransmission(bytes);
    }

    @Override
    public void setSwitchState(SwitchInfo enableSwitch) {
        commandSender.sendSwitchInfo(enableSwitch);
    }

    @Override
    public void setMedicalInfo(MedicalInfo medicalInfo) {
        commandSender.sendMedicalInfo(medicalInfo);

    }

    @Override
    public void setDrinkInfo(DrinkInfo info) {
        commandSender.sendDrinkInfo(info);

    }

    @Override
    public void setSitInfo(SitInfo sitInfo) {
        commandSender.sendSitInfo(sitInfo);
    }

    @Override
    public void setSleepPreferences(SleepPreferenceInfo sleepPreferences) {
        commandSender.sendSleepPreference(sleepPreferences);
    }

    @Override
    public void setDoNotDistrubTime(DoNotDisturbPreferenceInfo doNotDisturbPreferenceInfo) {
        commandSender.sendDoNotDisturb(doNotDisturbPreferenceInfo);
    }

    @Override
    public void setMotionStepInfo(MotionStepInfo info) {
        commandSender.sendMotionStepInfo(info);
    }

    @Override
    public void setMeetingInfo(MeetingInfo meetingInfo) {
        commandSender.sendMeetingInfo(meetingInfo);
    }

    @Override
    public void setMeasureInfo(MesureInfo mesureInfo) {
        commandSender.sendMeasureInfo(mesureInfo);
    }

    /***
     * 恢复出厂
     */
    @Override
    public void restore_factory() {
        commandSender.sendFactoryReset();
    }

    /***
     * 获取设备信息
     */

    @Override
    public void getDeviceInfo() {
        commandSender.resetBuffersAndSendDeviceInfoQuery();
    }

    @Override
    public void getDeviceCheckValue() {
        commandSender.sendDeviceCheckQuery();
    }

    @Override
    public void input_dfu() {
        commandSender.sendEnterDfu();
    }


    /**
     * 连接设备
     *
     * @param address
     */
    @Override
    public void connectDevice(String address) {
        // The address is saved even when null, but a scan starts only for a non-null address.
        settingsStore.saveDeviceAddress(address);
        if (address != null) {
            startScan();
        }
    }

    @Override
    public void disconnectDevice() {
        // Stores an empty address rather than null, then drops the current GATT link if there is
        // one.
        settingsStore.saveDeviceAddress("");
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }


    @Override
    public void setContinuityTemp(boolean isOn) {
        commandSender.sendContinuityTemp(isOn);
    }

    @Override
    public void setContinuousHr(boolean continuousHr) {
        // The continuous heart-rate flag is saved locally first and then sent.
        settingsStore.saveContinuousHr(continuousHr);
        commandSender.sendContinuousHr(continuousHr);
    }

    @Override
    public void setHighTempRemind(boolean isOn) {
        commandSender.sendHighTempRemind(isOn);
    }

    /**
     * 心跳间隔
     *
     * @param intervalTime
     */
    @Override
    public void setDeviceHeartInterval(int intervalTime) {
        // The interval is clamped to 5..60 before sending, so 3 becomes 5 and 90 becomes 60.
        if (intervalTime < 5) {
            intervalTime = 5;
        }
        if (intervalTime > 60) {
            intervalTime = 60;
        }
        commandSender.sendHeartInterval(intervalTime);
    }


    @Override
    public void setAlarmData(ArrayList<AlarmInfo> alarms) {
        commandSender.sendAlarms(alarms);
    }

    /**
     * 设置时间格式
     */
    @Override
    public void setTimeFormat(boolean is24) {
        // Setters that also use settingsStore save first and send second; here the saved value is
        // the 24-hour flag.
        settingsStore.saveTimeFormat24(is24);
        commandSender.sendTimeFormat(is24);
    }

    /**
     * 设置目标步数
     */
    @Override
    public void setUserTargetStep(int target) {
        settingsStore.saveTargetStep(target);
        commandSender.sendTargetStep(target);
    }

    /**
     * 设置目标睡眠
     */
    @Override
    public void setUserTargetSleep(int target) {
        settingsStore.saveTargetSleep(target);
        commandSender.sendTargetSleep(target);
    }

    /**
     * 设置目标卡路里
     */
    @Override
    public void setUserTargetCalorie(int target) {
        // Unlike the step and sleep targets, the calorie and distance targets are only sent and
        // never saved in settingsStore.
        commandSender.sendTargetCalorie(target);
    }

    /**
     * 设置目标距离
     */
    @Override
    public void setUserTargetDistance(int target) {
        commandSender.sendTargetDistance(target);
    }

    /**
     * 设置公英制
     */
    @Override
    public void setUnit(boolean isMetric) {
        settingsStore.saveUnit(isMetric);
        commandSender.sendUnit(isMetric);
    }

    @Override
    public void setRemind(String str, int id) {
        commandSender.sendRemind(str, id);
    }

    @Override
    public void setWatherInfo(List<WeatherInfo> Daydata) {
        commandSender.sendWeather(Daydata);
    }

    @Override
    public void setTaiWan(boolean isTaiWan) {
        // The flag is saved as the Taiwan mode, and the same value is sent as the lift-up-screen
        // setting.
        settingsStore.saveTaiwanMode(isTaiWan);
        commandSender.sendLiftUpScreen(isTaiWan);
    }

    @Override
    public void setLanguagen(int type) {
        // The language index is saved before it is sent.
        settingsStore.saveLanguage(type);
        commandSender.sendLanguage(type);
    }


    @Override
    public void addConnectorListener(ConnectorListener listener) {
        // The contains check keeps the same listener from being registered twice.
        if (!connectorListeners.contains(listener)) {
            connectorListeners.add(listener);
        }
    }

    @Override
    public void addSimplePerformerListenerLis(SimplePerformerListener simplePerformerListener) {
        // Performer listeners are held by commandSender, not in connectorListeners.
        commandSender.addListener(simplePerformerListener);

    }

    @Override
    public void removeSimplePerformerListenerLis(SimplePerformerListener simplePerformerListener) {
        commandSender.removeListener(simplePerformerListener);
    }


    /**
     * 删除单个连接回调
     */
    @Override
    public void removeConnectorListener(ConnectorListener listener) {
        // The contains check makes removing an unregistered listener do nothing.
        if (connectorListeners.contains(listener)) {
            connectorListeners.remove(listener);
        }
    }

    /**
     * 同步时间
     */
    @Override
    public void syncTime() {
        commandSender.resetBuffersAndSendTimeSync();
    }

    @Override
    public boolean getBleConnectState() {
        // Returns the inherited bleConnected flag as it stands, without querying the device.
        return bleConnected;
    }


    @Override
    public void setNotDisturb(boolean isOn) {
        settingsStore.saveNotDisturb(isOn);
        commandSender.sendNotDisturb(isOn);
    }


    @Override
    public void getDeviceScreensaverInfo() {//获取屏保信息
        commandSender.sendScreensaverInfoQuery();
    }

    @Override
    public void setDeviceScreensaverInfo(ScreensaverSetInfo info) {//设置屏保信息
        // Position and colour come from the caller; screen width, height and offsets come from
        // settingsStore.
        int textColor = info.getScreenSetTextColor();
        int screenCoordinatX = info.getScreenCoordinatX();
        int screenCoordinatY = info.getScreenCoordinatY();
        int x = settingsStore.getScreenWidth();
        int y = settingsStore.getScreenHeight();
        int xSize = settingsStore.getScreenOffsetX();
        int ySize = settingsStore.getScreenOffsetY();

        // Clamping applies only when both the stored width and X offset are non-zero. For example,
        // width 240 and offset 80 limit X to 0..160, so 200 becomes 160.
        if (x != 0 && xSize != 0) {
            screenCoordinatX = screenCoordinatX < 0 ? 0 : screenCoordinatX;
            screenCoordinatX = screenCoordinatX > (x - xSize) ? x - xSize : screenCoordinatX;
        }
        // The Y coordinate is clamped the same way, using the stored height and Y offset.
        if (y != 0 && ySize != 0) {
            screenCoordinatY = screenCoordinatY < 0 ? 0 : screenCoordinatY;
            screenCoordinatY = screenCoordinatY > (y - ySize) ? y - ySize : screenCoordinatY;
        }

        // These values are only stored here; syncDeviceSettings then pushes the stored settings to
        // the device.
        settingsStore.setScreenTextColor(textColor);
        settingsStore.setScreenCoordinateX(screenCoordinatX);
        settingsStore.setScreenCoordinateY(screenCoordinatY);
        settingsStore.setScreenEnabled(info.isScreenEnable());
        syncDeviceSettings();



    }


    @Override
    public void setUserCalibration(UserCalibration calibration) {
        // The heart-rate value and both blood-pressure calibration values are saved before the
        // calibration is sent.
        settingsStore.setUserCalibrationHr(calibration.getUserCalibrationHR());
        settingsStore.setUserCalibrationSbp(calibration.getUserCalibrationSBP());
        settingsStore.setUserCalibrationDbp(calibration.getUserCalibrationDBP());
        commandSender.setUserCalibration(calibration);
    }
}
