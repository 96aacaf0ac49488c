/*
 * BaseCallback extension that hands implementers one MsServerInfo object through getSeverInfo.
 */
package com.solrorex.bowsdk.protocol_listener.mystation

import com.solrorex.bowsdk.common_listner.BaseCallback
import com.solrorex.bowsdk.entity.mystation.MsServerInfo

/**
 * 从服务器获取信息
 */
interface IMsServerInfo : BaseCallback {

    fun getSeverInfo(msServerInfo: MsServerInfo)
}
