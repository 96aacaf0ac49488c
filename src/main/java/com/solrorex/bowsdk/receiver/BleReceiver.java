/*
 * Turns broadcast intents into calls on the callbacks held by MybottleSdk, with the action string
 * selecting one case. Scan and reconnect results are wrapped in a ScanDeviceEntity and delivered
 * to bleScanResultCallback only when they carry an address. Connection events go to the static
 * bleConnectCallback, and callback cases run only when their callback is set. Data and OTA
 * payloads are handed to ResultParse. The stop_service case calls BleUtil.stopServices, which
 * nulls these same callbacks, so later events are dropped until new callbacks are set; actions
 * matching no case are ignored.
 */
package com.solrorex.bowsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.solrorex.bowsdk.MybottleSdk;
import com.solrorex.bowsdk.cmd.ResultParse;
import com.solrorex.bowsdk.entity.ScanDeviceEntity;
import com.solrorex.bowsdk.util.BleUtil;

public class BleReceiver extends BroadcastReceiver {

    MybottleSdk bowBleSdk = MybottleSdk.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action){
            //扫描结果
            case "com.solrorex.bowsdk.action.ble_scan_result":
                // rssi falls back to 0 when the extra is absent; name and address come back null
                // when absent.
                int rssi = intent.getIntExtra("rssi", 0);
                String deviceName = intent.getStringExtra("deviceName");
                String deviceAddress = intent.getStringExtra("deviceAddress");
                ScanDeviceEntity scanDeviceEntity = new ScanDeviceEntity();
                scanDeviceEntity.setRssi(rssi);
                scanDeviceEntity.setDeviceName(deviceName);
                scanDeviceEntity.setDeviceAddress(deviceAddress);
                Log.e("不指定设备全部搜索 ", String.valueOf(scanDeviceEntity.getDeviceAddress()));
                // A result without an address is dropped: no callback runs and only the log line
                // above records it.
                if (scanDeviceEntity.getDeviceAddress() != null) {
                    // bleScanResultCallback is read at delivery time, so a callback set or cleared
                    // between broadcasts takes effect on the next one.
                    if (MybottleSdk.getInstance().bleScanResultCallback != null) {
                        MybottleSdk.getInstance().bleScanResultCallback.scanResult(scanDeviceEntity);
                    } else {
                        LogUtils.e("bleScanResultCallback isNULL1");
                    }
                }
                break;
            case "com.solrorex.bowsdk.action.ble_scan_reconnect_result":
                String mycherdeviceName = intent.getStringExtra("deviceName");
                String mycherdeviceAddress = intent.getStringExtra("deviceAddress");
                // Unlike the plain scan result, no rssi is copied into the entity; the reconnect
                // callback receives only name and address, under the same null-address guard.
                ScanDeviceEntity myCHERscanDeviceEntity = new ScanDeviceEntity();
                myCHERscanDeviceEntity.setDeviceName(mycherdeviceName);
                myCHERscanDeviceEntity.setDeviceAddress(mycherdeviceAddress);
                Log.e("指定设备重连搜索: ", String.valueOf(myCHERscanDeviceEntity.getDeviceAddress()));
                if (myCHERscanDeviceEntity.getDeviceAddress() != null) {
                    if (MybottleSdk.getInstance().bleScanResultCallback != null) {
                        MybottleSdk.getInstance().bleScanResultCallback.scanReConnectResult(myCHERscanDeviceEntity);
                    } else {
                        LogUtils.e("bleScanResultCallback isNULL2");
                    }
                }
                break;

            case "com.solrorex.bowsdk.action.ble_connected":
                //连接成功
                if (MybottleSdk.bleConnectCallback != null) {
                    MybottleSdk.bleConnectCallback.success();
                }
                break;
            case "com.solrorex.bowsdk.action.ble_find_character":
                // This event carries its address under bleAddress, not deviceAddress as the scan
                // events do.
                String bleAddress = intent.getStringExtra("bleAddress");
                Log.e("BLE_FIND_CHARACTER收到回调", bleAddress);
                if (MybottleSdk.bleConnectCallback != null) {
                    MybottleSdk.bleConnectCallback.findCharacter(bleAddress);
                } else {
                    Log.e("bleConnectCallback", "bleConnectCallback is null");
                }
                break;
            case "com.solrorex.bowsdk.action.ble_connecting":
                //正在连接
                if (MybottleSdk.bleConnectCallback != null) {
                    MybottleSdk.bleConnectCallback.connecting();
                }
                break;
            case "com.solrorex.bowsdk.action.ble_connect_done":
                if (MybottleSdk.bleConnectCallback != null) {
                    MybottleSdk.bleConnectCallback.connectDone();
                }
                break;
            case "com.solrorex.bowsdk.action.ble_connect_disconnected":
                String disConnectAddress = intent.getStringExtra("bleAddress");
                // Missing extras default to false for isDeviceBind and 0 for the code, and the log
                // below runs whether or not a callback is set.
                boolean isDeviceBind = intent.getBooleanExtra("isDeviceBind", false);
                int code = intent.getIntExtra("disConnectedCode", 0);
                if (MybottleSdk.bleConnectCallback != null) {
                    MybottleSdk.bleConnectCallback.disconnected(disConnectAddress, isDeviceBind, code);
                }
                Log.e("BleReceiver", "BLE_DISCONNECTED CODE===="+ code);
                break;

            case "com.solrorex.bowsdk.action.ble_data_result":
                byte[] data = intent.getByteArrayExtra("resultData");
                // The raw byte array, null if the extra is absent, is passed on unchanged; OTA
                // replies use a separate extra key and parser below.
                ResultParse.parse(data);
                break;

            case "com.solrorex.bowsdk.action.ble_ota_data_result":
                byte[] otaData = intent.getByteArrayExtra("resultOTAData");
                ResultParse.parseOTA(otaData);
                break;

            case "com.solrorex.bowsdk.action.stop_service":
                // The callbacks are cleared at once inside stopServices, while the bottle service
                // itself stops about 500 ms later.
                BleUtil.getInstance().stopServices();
                break;

            case "com.solrorex.bowsdk.action.ble_scan_failed":
                if (MybottleSdk.getInstance().bleScanResultCallback != null) {
                    int failedResult = intent.getIntExtra("failedResult", 0);
                    MybottleSdk.getInstance().bleScanResultCallback.scanFailed(failedResult);
                }
                break;
        }

    }

    private void parseData(byte[] resultData) {
    }



}
