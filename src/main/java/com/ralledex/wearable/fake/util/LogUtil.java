/*
 * Writes debug log lines prefixed with the method name found at frame index 3 of the current
 * thread's stack trace. The object overload appends the object serialized to JSON by Gson.
 */
package com.ralledex.wearable.fake.util;

import android.util.Log;

import com.google.gson.Gson;

public abstract class LogUtil {
    public static void d(String tag, Object obj) {
        String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        String message = new Gson().toJson(obj);
        Log.d(tag, "[" + methodName + "]" + message);
    }

    public static void d(String tag) {
        String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        Log.d(tag, "[" + methodName + "]");
    }
}
