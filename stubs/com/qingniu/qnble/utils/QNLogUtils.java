/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.qnble.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the scale vendor's SDK log (its SDK internals are not served), written from its
 * callers: lines go to logcat while logging is on, and are also appended to the file set with
 * setFilePath while writing is on. Every line also reaches the external log listener.
 */
public class QNLogUtils {
    private static final String TAG = "QNSdk";
    private static boolean logEnable = false;
    private static boolean writeEnable = false;
    private static String filePath;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setWriteEnable(boolean enable) {
        writeEnable = enable;
    }

    public static void setFilePath(String path) {
        filePath = path;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (logEnable) {
            Log.d(tag, msg);
        }
        QNExternalLogManager.getInstance().onLog(tag + ": " + msg);
    }

    /**
     * Lines of the SDK's own checks, logged like any other.
     */
    public static void companyLog(String tag, String msg) {
        log(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (logEnable) {
            Log.e(tag, msg);
        }
        QNExternalLogManager.getInstance().onLog(tag + ": " + msg);
    }

    public static void logAndWrite(String tag, String... msgs) {
        StringBuilder line = new StringBuilder();
        for (String msg : msgs) {
            line.append(msg);
        }
        log(tag, line.toString());
        if (writeEnable && filePath != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileWriter writer = new FileWriter(filePath, true)) {
                writer.write(time + " " + tag + ": " + line + "\n");
            } catch (IOException e) {
                Log.w(TAG, "log file not written: " + e.getMessage());
            }
        }
    }
}
