package com.melrenia.zhbraceletsdk.service;

import android.util.Log;

import java.util.Locale;

/**
 * Debug logging of the bracelet service.
 */
class LogUtil {

    static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Example: formatDecimal(2, 1.2345f) gives "1.23".
     */
    static String formatDecimal(int digits, float value) {
        return String.format(Locale.US, "%." + digits + "f", value);
    }
}
