/*
 * Drives the bottle and station BLE services through intents. Each connect or scan call starts the
 * service with its arguments as extras when isServiceRunning says it is not running, and otherwise
 * sends a package-scoped broadcast carrying the same extras. Writes, disconnects and OTA steps are
 * always broadcasts. Bottle calls go through MybottleSdk.contextTag and most station calls through
 * BowSdk.getInstance().bowContext, so the relevant context must be set first. Connection state
 * lives in two static fields shared process-wide; sendData checks the bottle state before writing,
 * and stopServices clears the SDK callbacks before stopping the bottle service.
 */
package com.solrorex.bowsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;
import com.solrorex.bowsdk.BowSdk;
import com.solrorex.bowsdk.MybottleSdk;
import com.solrorex.bowsdk.constant.Constants;
import com.solrorex.bowsdk.service.MyBottleBleService;
import com.solrorex.bowsdk.service.MyStationBleService;

import java.util.List;

public class BleUtil {
    /**
     * Static even though the setter and getter are instance methods, so every caller shares one
     * value; it starts at 0, and sendData compares it with Constants.ble_connected.
     */
    public static int CONNECT_STATE;
    /**
     * Station counterpart, likewise static; within this class only its getter reads it.
     */
    public static int MS_CONNECT_STATE;

    public static BleUtil getInstance() {
        return BleUtilHolder.instance;
    }

    private BleUtil() {

    }

    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches this class,
     * and class initialisation makes that thread-safe without locking.
     */
    private static class BleUtilHolder {
        private static final BleUtil instance = new BleUtil();
    }

    public void setConnectStatus(int connectState) {
        this.CONNECT_STATE = connectState;
    }

    public Integer getConnectStatus() {
        return this.CONNECT_STATE;
    }

    public void setMsConnectStatus(int connectState) {
        this.MS_CONNECT_STATE = connectState;
    }

    public Integer getMsConnectStatus() {
        return this.MS_CONNECT_STATE;
    }

    /**
     * 连接瓶子设备
     *
     * @param bleName
     * @param bleAddress
     */
    public void connectDevice(String bleName, String bleAddress) {
        // Starting the service delivers the extras on the start intent; once it runs, the same
        // bleName and bleAddress extras travel on a connect_device broadcast instead.
        if (!isServiceRunning(MyBottleBleService.class.getName(),
                MybottleSdk.contextTag)) {
            Intent intent = new Intent(MybottleSdk.contextTag,
                    MyBottleBleService.class);
            intent.putExtra("bleName", bleName);
            intent.putExtra("bleAddress", bleAddress);
            MybottleSdk.contextTag.startService(intent);
        } else {
            Intent intent = new Intent("com.solrorex.bowsdk.action.connect_device");
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(MybottleSdk.contextTag.getPackageName());
            intent.putExtra("bleName", bleName);
            intent.putExtra("bleAddress", bleAddress);
            MybottleSdk.contextTag.sendBroadcast(intent);
        }
    }

    /**
     * 连接站点设备
     *
     * @param bleName
     * @param bleAddress
     */
    public void connectDeviceStation(String bleName, String bleAddress) {
        // Same start-or-broadcast choice as connectDevice, but for MyStationBleService and through
        // bowContext rather than contextTag.
        if (!isServiceRunning(MyStationBleService.class.getName(),
                BowSdk.getInstance().bowContext)) {
            Intent intent = new Intent(BowSdk.getInstance().bowContext,
                    MyStationBleService.class);
            intent.putExtra("bleName", bleName);
            intent.putExtra("bleAddress", bleAddress);
            BowSdk.getInstance().bowContext.startService(intent);
        } else {
            Intent intent = new Intent("com.solrorex.bowsdk.action.connect_device_station");
            intent.setPackage(BowSdk.getInstance().bowContext.getPackageName());
            intent.putExtra("bleName", bleName);
            intent.putExtra("bleAddress", bleAddress);
            BowSdk.getInstance().bowContext.sendBroadcast(intent);
        }
    }

    /**
     * 停止服务
     */
    public void stopServices() {
        // The callbacks are nulled first, so BleReceiver drops events still in flight, even though
        // only the bottle service is stopped below.
        MybottleSdk.commonListener = null;
        MybottleSdk.sterilzationListener = null;
        MybottleSdk.bleConnectCallback = null;
        MybottleSdk.getInstance().bleScanResultCallback = null;
        LogUtils.e("停止服务");
        // new Handler() binds to the calling thread's Looper, so the caller needs one, as the main
        // thread has; the stop runs 500 ms later there, and the station service is left running.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MybottleSdk.contextTag, MyBottleBleService.class);
                MybottleSdk.contextTag.stopService(intent);
            }
        }, 500);
    }

    /**
     * 断开连接,通知回调
     *
     * @param deviceType 1.瓶子设备 其他.站点
     */
    public void disConnectDevice(boolean isDeviceBind, int deviceType) {
        Intent intent;
        // Only 1 selects the bottle action; any other value, including 0, selects the station
        // action.
        if (deviceType == 1) {
            intent = new Intent("com.solrorex.bowsdk.action.disconnect_device");
        } else {
            intent = new Intent("com.solrorex.bowsdk.action.disconnect_device_station");
        }
        intent.putExtra("isDeviceBind", isDeviceBind);
        // Both actions go out through MybottleSdk.contextTag, the station one included, so
        // contextTag must be set even for station disconnects.
        intent.setPackage(MybottleSdk.contextTag.getPackageName());
        MybottleSdk.contextTag.sendBroadcast(intent);
    }

    /**
     * 扫描设备
     *
     * @param bleAddress 如果传入address,则重连指定设备,否则扫描附近全部设备
     */
    public void scanDevice(boolean enable, String bleAddress) {
        if (!isServiceRunning(MyBottleBleService.class.getName(),
                MybottleSdk.contextTag)) {
            // A service that is not running has no scan to stop, and starting it would scan.
            if (!enable) return;
            Intent intent = new Intent(MybottleSdk.contextTag,
                    MyBottleBleService.class);
            // Always true here because of the early return above; bleAddress is passed as given,
            // null included.
            intent.putExtra("scanDevice", enable);
            intent.putExtra("bleAddress", bleAddress);
            MybottleSdk.contextTag.startService(intent);
        } else {
            Intent intent = new Intent("com.solrorex.bowsdk.action.scan_device");
            intent.setPackage(MybottleSdk.contextTag.getPackageName());
            // A running service receives enable as is, so false reaches the service only through
            // this branch.
            intent.putExtra("scanDevice", enable);
            intent.putExtra("bleAddress", bleAddress);
            MybottleSdk.contextTag.sendBroadcast(intent);
        }
    }

    /**
     * 扫描站点设备
     */
    public void scanMyStationDevice(Context context, boolean enable) {
        if (!isServiceRunning(MyStationBleService.class.getName(),
                context)) {
            // A service that is not running has no scan to stop, and starting it would scan.
            if (!enable) return;
            Intent intent = new Intent(context,
                    MyStationBleService.class);
            // Hard-coded true equals enable here, since false returned above; unlike scanDevice,
            // no address is sent.
            intent.putExtra("scanDevice", true);
            context.startService(intent);
        } else {
            Intent intent = new Intent("com.solrorex.bowsdk.action.scan_device_station");
            intent.setPackage(context.getPackageName());
            intent.putExtra("scanDevice", enable);
            context.sendBroadcast(intent);
        }
    }


    /**
     * 用来判断服务是否运行.
     *
     * @param className 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    public boolean isServiceRunning(String className, Context context) {
        // A null context or missing ActivityManager reports not running, which sends callers down
        // the startService branch.
        if (context == null) {
            return false;
        }
        Object manager = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ActivityManager activityManager = (android.app.ActivityManager) manager;
        // At most 100 running services are inspected, matched by fully qualified class name; a
        // service beyond that count reads as not running.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager
                .getRunningServices(100);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
            if (runningServiceInfo.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void sendData(byte[] writeValues) {
        // Only this write checks the bottle connection state; the OTA and station writes below
        // broadcast without any check.
        if (getConnectStatus() != Constants.ble_connected) {
            LogUtils.e("设备未连接,写入数据失败");
            return;
        }
        Intent intent = new Intent("com.solrorex.bowsdk.action.write_ble");
        intent.putExtra("isOta", false);
        intent.putExtra("writeData", writeValues);
        intent.setPackage(MybottleSdk.contextTag.getPackageName());
        MybottleSdk.contextTag.sendBroadcast(intent);
    }

    public void sendOtaHeadData(byte[] writeValues) {

        Intent intent = new Intent("com.solrorex.bowsdk.action.write_ble");
        intent.putExtra("isOta", true);
        // isOtaHead tells the head packet apart from content packets on the same write_ble action;
        // sendOtaContentData differs only in setting it false.
        intent.putExtra("isOtaHead", true);
        intent.setPackage(MybottleSdk.contextTag.getPackageName());
        intent.putExtra("writeData", writeValues);
        MybottleSdk.contextTag.sendBroadcast(intent);
    }

    public void sendOtaContentData(byte[] writeValues) {

        Intent intent = new Intent("com.solrorex.bowsdk.action.write_ble");
        intent.putExtra("isOta", true);
        intent.putExtra("isOtaHead", false);
        intent.setPackage(MybottleSdk.contextTag.getPackageName());
        intent.putExtra("writeData", writeValues);
        MybottleSdk.contextTag.sendBroadcast(intent);
    }

    /**
     * 完成ota
     */
    public void sendFinishOta() {
        // Same action and isOta false as sendData, but with no writeData extra and no connection
        // check.
        Intent intent = new Intent("com.solrorex.bowsdk.action.write_ble");
        intent.putExtra("isOta", false);
        intent.setPackage(MybottleSdk.contextTag.getPackageName());
        MybottleSdk.contextTag.sendBroadcast(intent);
    }

    public void sendMyStationData(byte[] writeValues) {
        // Station writes use their own action and bowContext, carry no isOta flag and skip the
        // connection check.
        Intent intent = new Intent("com.solrorex.bowsdk.action.write_ble_station");
        intent.putExtra("writeData", writeValues);
        intent.setPackage(BowSdk.getInstance().bowContext.getPackageName());
        BowSdk.getInstance().bowContext.sendBroadcast(intent);
    }

}
