/*
 * BaseCallback extension that passes the full list of MsClockListInfo alarm entries in one call.
 */
package com.solrorex.bowsdk.protocol_listener.mystation

import com.solrorex.bowsdk.common_listner.BaseCallback
import com.solrorex.bowsdk.entity.mystation.MsClockListInfo

/**
 * 获取闹钟列表
 */
interface IMsClockListInfo : BaseCallback {
    fun getMyStationCLockList(msClockListInfoList: List<MsClockListInfo>)
}
