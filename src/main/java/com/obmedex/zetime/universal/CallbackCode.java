/*
 * Defines integer operation codes that identify which device operation a result belongs to. The
 * protocol classes pass one as the first argument of onFailed, so a caller can tell, say, a failed
 * activity-tracking read (GET_TRACKING) from a failed time sync (SYNC_TIME). The class holds only
 * public static final ints and has no behaviour. No two constants share a value, so a receiver can
 * switch on the code without ambiguity. Values loosely cluster by kind: most settings writes sit
 * between 100 and 450, reads mostly between 500 and 950, and device actions from 900 up.
 * Declaration order does not follow numeric order.
 */
package com.obmedex.zetime.universal;

/**
 * The callback code is used to distinguish different operations, Like send or get data
 */
public class CallbackCode {

    /**
     * Set unit, date and time
     */
    public static final int SET_UNIT = 100;
    /**
     * Write codes step by ten from SET_UNIT, so a new one can fit between neighbours. No constant
     * here uses 360 to 390, and SET_DEVICE_TIME (420) is declared ahead of 400 and 410.
     */
    public static final int SET_HANDUP = 110;
    public static final int SET_HR_TIMER = 120;
    public static final int SET_HR_ALERT = 130;
    public static final int SET_SNOOZE_TIME = 140;
    public static final int SET_NO_DISTURB = 150;
    public static final int SET_SWITCH_AUTO_SLEEP = 160;
    public static final int SET_LEFT_HAND = 170;
    public static final int SET_BRIGHT_SCREEN_TIME = 180;
    public static final int SET_ANALOG_MODE = 190;
    public static final int SET_STEP = 200;
    public static final int SET_CALORIE = 210;
    public static final int SET_DISTANCE = 220;
    public static final int SET_DURATION = 230;
    public static final int SET_SLEEP = 240;
    public static final int SET_INACTIVITY = 250;
    public static final int SET_POWEROFF = 260;
    public static final int SET_SLEEP_SWITCH = 270;
    public static final int SET_SLEEP_CONFIG = 280;
    public static final int SET_SECOND_CITY = 290;
    public static final int SET_PERSONAL = 300;
    public static final int SET_DATE_FORMAT = 310;
    public static final int SET_TIME_FORMAT = 320;
    public static final int SET_WATCHFACE = 330;
    public static final int SET_LANGUAGE = 340;
    public static final int SET_LARGE_TEXT = 350;
    public static final int SET_DEVICE_TIME = 420;
    public static final int SET_ENABLE_RESTING_CALORIE = 400;
    public static final int SET_REMINDER = 410;
    public static final int SET_DEFAULT_SMS = 430;
    public static final int SET_NOTIFY_SETTING = 450;

    /**
     * Unit, date and time information
     */
    public static final int GET_UNIT = 600;
    /**
     * Read codes are declared out of numeric order. Several mirror a write code offset by 500, for
     * example GET_UNIT 600 against SET_UNIT 100 and GET_ANALOG_MODE 690 against SET_ANALOG_MODE
     * 190, but not consistently: GET_LEFT_HAND 570 and SET_LEFT_HAND 170 are 400 apart.
     */
    public static final int GET_ENABLE_HANDUP = 610;
    public static final int GET_TARGET = 620;
    public static final int GET_LEFT_HAND = 570;
    public static final int GET_NO_DISTURB = 550;
    public static final int GET_SNOOZE_TIME = 540;
    public static final int GET_HR_ALERT = 530;
    public static final int GET_HR_TIMER = 520;
    public static final int GET_PERSONAL = 800;
    public static final int GET_BRIGHT_SCREEN_TIME = 680;
    public static final int GET_ANALOG_MODE = 690;
    public static final int GET_ENABLE_RESTING_CALORIE = 700;
    public static final int GET_REMIND= 710;
    public static final int GET_INACTIVITY= 750;
    public static final int GET_POWEROFF= 760;
    public static final int GET_SLEEP_SWITCH= 770;
    public static final int GET_SLEEP_CONFIG= 780;
    public static final int GET_SECOND_CITY= 790;
    /**
     * GET_DEFAULT_SMS (440) lies inside the write range, between SET_DEFAULT_SMS 430 and
     * SET_NOTIFY_SETTING 450, so code that classifies an operation by numeric range would misplace
     * it.
     */
    public static final int GET_DEFAULT_SMS = 440;
    public static final int GET_NOTIFY_SETTING= 950;
    public static final int GET_TIME_FORMAT = 820;
    public static final int GET_WATCHFACE = 830;
    public static final int GET_LARGE_TEXT = 850;
    public static final int GET_BATTERY = 500;
    public static final int GET_HR_DATA = 1250;


    /**
     * ZeActivityTrackingProtocol reports this when reading the tracking state fails; its write
     * counterpart is ENABLE_TRACKING (1210).
     */
    public static final int GET_TRACKING = 1200;


    public static final int GET_SLEEP_DATA = 1260;


    public static final int GET_SPORT_DATA = 1080;


    /**
     * Remind
     */
    public static final int EDIT_REMIND = 1010;
    public static final int DELETE_REMIND = 1020;
    public static final int DELETE_DEFAULT_SMS = 1120;
    public static final int EDIT_DEFAULT_SMS = 1110;


    public static final int SET_CALENDAR_DAY_VIEW = 1030;


    public static final int SET_CALENDAR_MONTH_VIEW = 1040;

    /**
     * Sync time
     */
    public static final int SYNC_TIME = 980;

    /**
     * Lock sync time
     */
    public static final int LOCK_TIME = 970;

    /**
     * Unlock sync time
     */
    public static final int UNLOCK_TIME = 960;

    /**
     * Reset
     */
    public static final int RESET = 910;


    /**
     * Send link confirmation
     */
    public static final int SEND_LINK_CONFIRM = 900;

    /**
     * Send call
     */
    public static final int SEND_PHONE_CALL = 920;

    /**
     * Send weather
     */
    public static final int SEND_WEATHER = 990;

    /**
     * Send miss call
     */
    public static final int SEND_MISSED_CALL = 930;

    /**
     * Send message notification
     */
    public static final int SEND_MESSAGE_NOTIFY = 940;

    /**
     * OTA_SUCCESS is the only constant equal to zero; every other code is at least 100.
     */
    public static final int OTA_SUCCESS = 0;

    public static final int END_QR_BIND = 1100;

    public static final int SEND_OFF_HOOK = 1070;

    public static final int GET_FIRMWARE_VERSION_FAILED = 1060;

    public static final int SET_CUSTOMIZE_WATCHFACE = 1050;

    public static final int START_QR_BIND = 1090;

    public static final int DELETE_ALL_WATCHFACE = 1220;
    public static final int DELETE_ONE_WATCHFACE = 1230;

    /**
     * ZeAdjustTimeProtocol reports ROTATE_HOUR_FAILED and ROTATE_MIN_FAILED (1310) from its
     * single-step hand moves.
     */
    public static final int ROTATE_HOUR_FAILED = 1300;

    public static final int ENABLE_TRACKING = 1210;

    public static final int GET_DEVICE_INFO = 1240;

    public static final int ROTATE_MIN_FAILED = 1310;

    /**
     * The START_ and STOP_ rotate codes are also failure codes: ZeAdjustTimeProtocol passes them
     * to onFailed when continuous hand movement cannot be started or stopped.
     */
    public static final int START_ROTATE_HR = 1320;
    public static final int STOP_ROTATE_HR = 1330;

    public static final int START_ROTATE_MIN = 1340;
    public static final int STOP_ROTATE_MIN = 1350;


    public static final int SET_CUSTOM_BUTTON = 1360;
    public static final int GET_CUSTOM_BUTTON = 1370;
}
