package com.solrorex.bowsdk.entity.mystation

/**
 * 我的小站 -- 获取 设备信息 从 服务器
 * @param serverUrl  数据:储存服务器地址
 * @param stationKey数据:设备 唯一码
 * @param secretToken数据:暗号
 */
class MsServerInfo(
    val serverUrl:String,
    val stationKey:String,
    val secretToken:String
)
