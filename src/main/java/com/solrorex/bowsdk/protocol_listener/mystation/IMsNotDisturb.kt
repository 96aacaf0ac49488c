/*
 * BaseCallback extension that delivers one MsNotDisturb object to implementers per call.
 */
package com.solrorex.bowsdk.protocol_listener.mystation

import com.solrorex.bowsdk.common_listner.BaseCallback
import com.solrorex.bowsdk.entity.mystation.MsNotDisturb

/**
 * 免打扰
 */
interface IMsNotDisturb : BaseCallback {
    fun getNotDisturbInfo(msNotDisturb: MsNotDisturb)
}
