/*
 * BaseCallback extension through which implementers receive one MsDeviceInfo object per call.
 */
package com.solrorex.bowsdk.protocol_listener.mystation

import com.solrorex.bowsdk.common_listner.BaseCallback
import com.solrorex.bowsdk.entity.mystation.MsDeviceInfo

/**
 * 获取设备信息
 */
interface IMsDeviceInfo : BaseCallback {
    fun getDeviceInfo(msDeviceInfo: MsDeviceInfo)
}
