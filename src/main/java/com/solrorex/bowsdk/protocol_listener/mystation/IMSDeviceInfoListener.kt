/*
 * BaseCallback extension through which implementers receive each MsDeviceInfoListen snapshot, one
 * per call.
 */
package com.solrorex.bowsdk.protocol_listener.mystation

import com.solrorex.bowsdk.common_listner.BaseCallback
import com.solrorex.bowsdk.entity.mystation.MsDeviceInfoListen

/**
 * 获取设备监听
 */
interface IMSDeviceInfoListener : BaseCallback {
    fun getMyStationDeviceInfo(deviceInfo: MsDeviceInfoListen)
}
