/*
 * Plain listener, not a BaseCallback, that receives a mutable list of UdpEntity results.
 */
package com.solrorex.bowsdk.protocol_listener.mystation

import com.solrorex.bowsdk.entity.mystation.UdpEntity

interface UdpReceiveListener {

    fun success( mutableList: MutableList<UdpEntity>)
}
