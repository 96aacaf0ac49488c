/*
 * Holds the name of the SharedPreferences file, the command spacing in milliseconds and the
 * preference keys. ZeBodyTempProtocol uses the file name, the spacing and the three
 * body-temperature keys.
 */
package com.obmedex.zetrack.universal;

public class ZeConstant {
    /**
     * Name of the private preferences file; changing it loses every setting saved under the old
     * name.
     */
    public final static String SharedPreferenceKey = "ZeTrackSharedPreference";
    /**
     * ZeBodyTempProtocol sends its commands at multiples of this many milliseconds: 300 ms for the
     * first, 600 ms for the second.
     */
    public final static int BleDelayTime = 300;

    //CONSTANTS ASSOCIATED WITH SHAREDPREFERENCES API
    public final static String PHONE_CALL_SWITCH = "phone_call_switch";
    /**
     * Values are stored under these exact strings, so editing one orphans data already saved under
     * it.
     */
    public final static String SMS_SWITCH = "sms_swtich";
    public final static String DRINK = "drink";
    public final static String MEDICINE = "medicine";
    public final static String MEETING = "meeting";
    public final static String ALARM = "alarm";
    public final static String SOCIAL_SWITCH = "social_switch";
    public final static String INACTIVITY_SWITCH = "inactivity_switch";
    public final static String INACTIVITY_START_MIN = "inactivity_start_min";
    public final static String INACTIVITY_END_MIN = "inactivity_end_min";
    public final static String INACTIVITY_INTERVAL = "inactivity_interval";
    public final static String NO_DISTURB = "no_disturb";
    public final static String NO_DISTURB_START = "no_disturb_start";
    public final static String NO_DISTURB_END = "no_disturb_end";
    public static final String SLEEP_TARGET = "sleep_target";
    public static final String SLEEP_START = "sleep_start";
    public static final String SLEEP_END = "sleep_end";
    public static final String STEP_TARGET = "step_target";
    public static final String DISTANCE_TARGET = "distance_target";
    public static final String CALORIE_TARGET = "calorie_target";
    public static final String AUTO_HR_TIMER = "auto_hr_timer";
    public static final String AUTO_HR_SWITCH = "auto_hr_switch";
    /**
     * Boolean for continuous measurement. Its presence tells getTimer whether a timer has ever
     * been set.
     */
    public static final String AUTO_BODYTEMP = "auto_bodytemp";
    /**
     * Interval value, read back with a default of 60.
     */
    public static final String AUTO_BODYTEMP_TIMER = "auto_bodytemp_timer";
    /**
     * Boolean high-temperature alert switch. Its presence tells getAlert whether a value has ever
     * been set.
     */
    public static final String BODYTEMP_ALERT_SWITCH = "bodytemp_alert_switch";
    public static final String USER_INFO_WEIGHT = "user_info_weight";
    public static final String USER_INFO_HEIGHT = "user_info_height";
    public static final String USER_INFO_AGE = "user_info_age";
    public static final String USER_INFO_ISMALE = "user_info_ismale";
    public static final String IS_FIRST_TIME_CONNECT = "is_first_time_connect";
    public static final String TIME_FORMAT = "time_format";
    public static final String UNIT = "unit";
    public static final String ENABLE_HANDUP = "enable_handup";
    public static final String OTA_FINISH = "ota_finish";
}
