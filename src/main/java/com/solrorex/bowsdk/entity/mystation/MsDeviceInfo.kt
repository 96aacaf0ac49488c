package com.solrorex.bowsdk.entity.mystation

/**
 *  我的小站 -- 获取- 设备信息
 * @param ver 数据:版本
 * @param mac 数据:蓝牙mac地址
 */
class MsDeviceInfo(
    val dn: String,
    val ver: String,
    val sn: String,
    val mac: String,
)
