/*
 * BaseCallback extension that passes one MsSetInfo settings object to implementers.
 */
package com.solrorex.bowsdk.protocol_listener.mystation

import com.solrorex.bowsdk.common_listner.BaseCallback
import com.solrorex.bowsdk.entity.mystation.MsSetInfo

/**
 * 获取设备 设置信息
 */
interface IMsSetInfo : BaseCallback {
    fun getSetInfo(msSetInfo: MsSetInfo)
}
