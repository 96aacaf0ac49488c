/*
 * Byte codes that each name one protocol command. Every value is distinct, and as interface fields
 * they are implicitly public static final compile-time constants.
 */
package com.solrorex.bowsdk.constant;

/**
 * Command type bytes of the bottle protocol.
 */
public interface MyBottleCmdType {
    /**
     * The constants are listed out of numeric order. The codes cover 0x01–0x04, 0x08–0x12 and
     * 0x31–0x42, leaving 0x05–0x07 and 0x13–0x30 unassigned. Every value is at most 0x7F, so each
     * fits a signed byte without a cast.
     */
    byte TypeGetWaterTemperature = 0x01;
    byte TypeGetBatteryState = 0x02;
    byte TypeClock = 0x03;
    byte TypeSyncTime = 0x04;
    byte TypeFirmwareVersion = 0x09;
    byte TypeFirmwareOnlight = 0x08;
    byte TypeReset = 0x3C;
    byte TypeTemperaturePattern = 0x0B;
    byte TypeTotalDrink = 0x12;
    byte TypeDrinkDays = 0x0C;
    byte TypeDrinkRecoderDatas = 0x0D;
    byte TypeRecommendDrink = 0x0E;
    byte TypeClockPattern = 0x0F;
    byte TypeConfirmRecord = 0x10;
    byte TypeCurrentDrinkRecoder = 0x11;
    byte TypeCalibration = 0x0A;
    byte TypeScreenBrightness = 0x32;
    byte TypeForbiddenTime = 0x31;
    byte TypeBrightnessTime = 0x33;
    byte TypeTimeMode = 0x35;
    byte TypeWaterUnit = 0x34;
    byte TypeRestart = 0x36;
    byte TypePoweroff = 0x37;
    byte TypeSNCode = 0x3B;
    byte TypeSterilizationInterval = 0x38;
    byte TypeSterilizationTimes = 0x39;
    byte TypeSterilizationLastTime = 0x3A;
    byte TypeStartSterilization = 0x3E;
    byte TypeRemindInterval = 0x3D;
    byte TypeBind = 0x3F;
    byte TypeSwitchReminder = 0x40;
    byte TypeNextDrinkTime = 0x41;
    byte TypeLibStatus = 0x42;
}
