package com.solrorex.bowsdk.entity.mystation

/**
 *  我的小站 -- 获取- 监听设备
 * @param version 数据:版本
 * @param temperature 数据:温度
 * @param humidity 数据:湿度
 * @param co2 数据:二氧化碳
 * @param charge_left
 * @param charge_right
 * @param charge_top
 */
class MsDeviceInfoListen(
    val version: String,
    val temperature: Int,
    val humidity: Int,
    val co2:Int,
    val charge_left : Boolean,
    val charge_right :Boolean,
    val charge_top:Boolean
)
