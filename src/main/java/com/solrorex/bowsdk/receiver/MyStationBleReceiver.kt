/*
 * Turns station broadcast intents into calls on the callbacks held by the BowSdk singleton. Each
 * recognised action reads its extras and forwards them to scanResultCallback or
 * bleConnectCallback, and unmatched actions do nothing. The callbacks are read on every broadcast,
 * so they must be set on BowSdk before intents arrive, or the event is dropped.
 */
package com.solrorex.bowsdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.LogUtils
import com.solrorex.bowsdk.BowSdk
import com.solrorex.bowsdk.entity.ScanDeviceEntity

class MyStationBleReceiver:BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Without an intent there is no action to match, so nothing is dispatched.
        if (intent == null) {
            return
        }
        var bowSdk = BowSdk.getInstance()
        when (intent.action) {
            "com.solrorex.bowsdk.action.ble_scan_result_station" -> {
                // An absent rssi extra becomes 0, while an absent name or address stays null.
                var deviceEntity = ScanDeviceEntity()
                deviceEntity.rssi = intent.getIntExtra("rssi", 0)
                deviceEntity.deviceName = intent.getStringExtra("deviceName")
                deviceEntity.deviceAddress = intent.getStringExtra("deviceAddress")
                if (null != bowSdk.scanResultCallback) {
                    bowSdk.scanResultCallback.scanResult(deviceEntity)
                }else{
                    // Only this branch logs a missing callback; the others skip silently.
                    LogUtils.e("这个为空")
                }
            }
            "com.solrorex.bowsdk.action.ble_connect_disconnected_station" ->{
                var address = intent.getStringExtra("bleAddress")
                var isDeviceBind = intent.getBooleanExtra("isDeviceBind",false)
                // Absent extras fall back to false for isDeviceBind and 0 for the code.
                var disConnectedCode = intent.getIntExtra("disConnectedCode",0)
                if (null != bowSdk.bleConnectCallback){

                    bowSdk.bleConnectCallback.disconnected(address,isDeviceBind,disConnectedCode)
                }
            }
            "com.solrorex.bowsdk.action.ble_connected_station" ->{
                if (null != bowSdk.bleConnectCallback){
                    bowSdk.bleConnectCallback.success()
                }
            }
            "com.solrorex.bowsdk.action.ble_find_character_station" ->{
                LogUtils.e("连接成功"+intent.getStringExtra("bleAddress"))
                if (null != bowSdk.bleConnectCallback){
                    bowSdk.bleConnectCallback.findCharacter(intent.getStringExtra("bleAddress"))

                }
            }
            "com.solrorex.bowsdk.action.ble_scan_failed_station" ->{
                        if (null != bowSdk.scanResultCallback) {
                            // The failure code is read only when a listener exists, defaulting to
                            // 0.
                            var  failedResult = intent.getIntExtra("failedResult", 0)
                            bowSdk.scanResultCallback.scanFailed(failedResult)
                        }

                }

        }
    }
}
