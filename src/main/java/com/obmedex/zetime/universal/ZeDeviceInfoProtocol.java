/*
 * Reports the connected watch's model, MAC address and serial number. The MAC is read at once from
 * the current device. The serial comes back asynchronously from BluetoothSDK.getSN, and characters
 * 5 and 6 of it pick one of four model names. All three values are kept in instance fields, which
 * each call overwrites before building the DeviceInfo.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.ZeBleConnection;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

public class ZeDeviceInfoProtocol implements IDeviceInfoProtocol {
    private static final String ZETIME = "ZeTimeRegular";
    private static final String ZETIMEPETITE = "ZeTimePetite";
    private static final String ZEFIT4 = "ZeFit4";
    private static final String ZEFIT4HR = "ZeFit4HR";

    private String model;
    private String macAddress;
    private String deviceId;

    @Override
    public void getDeviceInfo(final GetResultCallback<DeviceInfo> callback) {
        // The MAC is read before the serial request, so a device must be connected when this is
        // called.
        macAddress = ZeBleConnection.getInstance().getCurrentDevice().getMac();

        BluetoothSDK.getSN(new ResultCallBack() {
            @Override
            public void onSuccess(int index, Object[] objects) {
                // The full serial is reported unchanged as deviceId, and only its model code is
                // looked at.
                deviceId = (String) objects[0];

                // The serial needs at least 7 characters. An unknown code
                // reports a null model.
                if (deviceId.substring(5, 7).equals("35")) {
                    model = ZETIMEPETITE;
                } else if (deviceId.substring(5, 7).equals("31")) {
                    model = ZETIME;
                } else if (deviceId.substring(5, 7).equals("33")) {
                    model = ZEFIT4;
                } else if (deviceId.substring(5, 7).equals("34")) {
                    model = ZEFIT4HR;
                } else {
                    model = null;
                }
                if (callback != null) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.model = model;
                    deviceInfo.macAddress = macAddress;
                    deviceInfo.deviceId = deviceId;
                    callback.onSuccess(deviceInfo);
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    // Only the serial read can fail here. The MAC has already been stored by then.
                    callback.onFailed(1240, "Get device info failed");
                }
            }
        });
    }
}
