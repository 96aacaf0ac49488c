package com.solrorex.bowsdk.entity.mystation

/**
 *  我的小站 闹钟
 * @param hour  数据:闹钟小时
 * @param minute  数据:闹钟分钟
 * @param isOpen  数据:闹钟开关
 * @param week  数据:星期
 * @param soundType  数据:闹铃音效
 */
class MsClockInfo(
    val hour: Int,
    val minute: Int,
    val isOpen: Boolean,
    val week: Int,
    val soundType: Int
)
