/*
 * Holds the one-byte codes sent for device commands, grouped into system, settings, alarm and
 * query commands.
 */
package com.solrorex.bowsdk.constant

/**
 * Fields are var, so any code can change a code at runtime and every later reader sees the new
 * value.
 */
object MyStationCmdType {

    /*****************************************系统命令*******************************************/
    var resetFactory: Byte = 0x00

    var updateUploadTime: Byte = 0x01

    var upLoadDataToServer: Byte = 0x02

    var getDeviceListenInfo: Byte = 0x03

    var getDeviceServerInfo: Byte = 0x04

    /**
     * Codes repeat across and within groups (resetFactory, updateServerConfig and getClockList are
     * all 0x00), so the byte alone doesn't tell these commands apart.
     */
    var updateServerConfig: Byte = 0x00

    var getClockList: Byte = 0x00

    /*****************************************设置命令*******************************************/
    var setScreenBrightness: Byte = 0x01

    var switchScreen: Byte = 0x02

    var setTimeUnit: Byte = 0x01

    var syncTime: Byte = 0x02

    var setNotDistrust: Byte = 0x01

    var setClockLater: Byte = 0x02

    var getNotDistrust: Byte = 0x00

    var setTemperatureUnit: Byte = 0x01

    /*****************************************闹钟操作命令*******************************************/
    var addClock: Byte = 0x01

    var deleteClock: Byte = 0x02

    var updateClock: Byte = 0x03

    var playClockVoice: Byte = 0x04

    /*****************************************查询信息命令*******************************************/
    var updateOta: Byte = 0x01

    var getSetInfo: Byte = 0x02

    var getDeviceInfo: Byte = 0x03

    var setCO2Value: Byte = 0x04
}
