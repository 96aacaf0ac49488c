package com.solrorex.bowsdk.entity.mystation

/**
 * 闹钟列表
 * @param id  指定ID
 * @param isOpen  闹钟开关
 * @param hour  闹铃小时
 * @param minute  闹铃分钟
 * @param ringType  闹铃音效
 * @param ringWeek  星期
 */
class MsClockListInfo(
    val id: Int,
    val isOpen: Boolean,
    val hour: Int,
    val minute: Int,
    val ringType: Int,
    val ringWeek: String,
)
