package com.solrorex.bowsdk.entity.mystation

/**
 *  我的小站 设备设置
 * @param brightness 数据: 屏幕亮度
 * @param timeformatt 数据: 小时制
 * @param tempmode 数据: 温度单位
 * @param uploadtime 数据: 上传时间
 * @param co2 数据: 二氧化碳
 */
class MsSetInfo(
    val brightness: Int,
    val timeformatt: Int,
    val tempmode: Int,
    val uploadtime: Int,
    val screen: Int,
    val alarmts: Int,
    val alarmsw: Int,
    val co2: Int
)
