/*
 * Sends messages to Android Logcat by level, with LEVEL_SHOW as the lowest level that gets
 * printed, and passes every message on to addLogTxt whatever its level.
 */
package com.ralledex.ble.utils

import android.util.Log

object LogUtils {
    var openDebu = false

    const val LEVEL_NOSHOW = -1

    const val LEVEL_V = 0

    const val LEVEL_D = 1//DEBUG 

    const val LEVEL_I = 2//INFO

    const val LEVEL_W = 3//WARN

    const val LEVEL_E = 4//ERROR 

    /**
     * A call prints only if LEVEL_SHOW lies between LEVEL_V and that call's own level. For
     * example, 2 prints i, w and e but not v or d. The default -1 prints nothing.
     */
    var LEVEL_SHOW = LEVEL_NOSHOW

    const val DEFAULT_TAG = "TEST"

    fun v(msg: String) {
        v(DEFAULT_TAG, msg)
    }

    fun v(tag: String = DEFAULT_TAG, msg: String) {
        if (LEVEL_SHOW in LEVEL_V..LEVEL_V) {
            Log.v(tag, msg)
        }
        // Runs whether or not the level check passed, so addLogTxt gets messages even while Logcat
        // output is off.
        addLogTxt(msg)
    }

    @JvmStatic
    fun d(msg: String) {
        d(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun d(tag: String = DEFAULT_TAG, msg: String) {
        if (LEVEL_SHOW in LEVEL_V..LEVEL_D) {
            Log.d(tag, msg)
        }
        addLogTxt(msg)
    }

    fun i(msg: String) {
        i(DEFAULT_TAG, msg)
    }

    fun i(tag: String = DEFAULT_TAG, msg: String) {
        if (LEVEL_SHOW in LEVEL_V..LEVEL_I) {
            Log.i(tag, msg)
        }
        addLogTxt(msg)
    }

    fun w(msg: String) {
        w(DEFAULT_TAG, msg)
    }

    fun w(tag: String = DEFAULT_TAG, msg: String) {
        if (LEVEL_SHOW in LEVEL_V..LEVEL_W) {
            Log.w(tag, msg)
        }
        addLogTxt(msg)
    }

    @JvmStatic
    fun e(msg: String) {
        e(DEFAULT_TAG, msg)
    }

    fun e(tag: String = DEFAULT_TAG, msg: String) {
        if (LEVEL_SHOW in LEVEL_V..LEVEL_E) {
            Log.e(tag, msg)
        }
        addLogTxt(msg)
    }

    fun addLogTxt(msg: String) {
        addLogTxt(msg, false)
    }

    public fun addLogTxt(msg: String, isOpen: Boolean) {

    }
}
