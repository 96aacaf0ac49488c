/*
 * Holds string keys for the scale's stored settings. MYSCALE_DATA_KEY names the SharedPreferences
 * file that MyScaleScanner opens, and IS_LOG_ON_KEY is the boolean in it that switches SDK
 * logging.
 */
package com.obmedex.app.smarthome.myscale;

public class Constants {
    public static final String MYSCALE_DATA_KEY = "MYSCALE_DATA_KEY";
    public static final String USER_INFO_KEY = "USER_INFO_KEY";
    public static final String WIFI_INFO_KEY = "WIFI_INFO_KEY";
    public static final String SERVER_URL_KEY = "SERVER_URL_KEY";
    public static final String OTA_URL_KEY = "OTA_URL_KEY";
    public static final String IS_LOG_ON_KEY = "IS_LOG_ON_KEY";
}
