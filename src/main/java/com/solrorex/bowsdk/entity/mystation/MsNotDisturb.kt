package com.solrorex.bowsdk.entity.mystation

/**
 *  我的小站 免打扰
 * @param isOpen  免扰开关
 * @param startHour  开始小时
 * @param startMinute  开始分钟
 * @param endHour  结束小时
 * @param endMinute  结束分钟
 */
class MsNotDisturb(
    val isOpen: Boolean,
    val startHour: Byte,
    val startMinute: Byte,
    val endHour: Byte,
    val endMinute: Byte
)
