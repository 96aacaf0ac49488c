/*
 * Wraps one private SharedPreferences file, opened again by name on each call, with typed getters
 * and setters. Objects are stored as JSON strings through GsonUtils and read back with a Class or
 * a TypeToken. Writes use apply(), so the next read sees a value at once while it is saved to disk
 * in the background.
 */
package com.ralledex.ble.utils

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

object SpUtils {
    private const val FILE_NAME = "BaseSp"
    /**
     * Key name for callers to use. The methods themselves accept any key string.
     */
    val DEVICE_INFO="DEVICE_INFO"

    fun putString(key: String, value: String, context: Context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /**
     * A missing key yields an empty string, not null.
     */
    fun getString(key: String, context: Context): String? {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "")
    }

    fun putInt(key: String, value: Int, context: Context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }

    fun getInt(key: String, defValue: Int, context: Context): Int {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue)
    }

    fun <T> putObj(key: String, value: T?, context: Context) {
        // Null is stored as an empty string, which both getObj overloads turn back into null, so a
        // null survives the round trip.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            .putString(key, if (value == null) "" else GsonUtils.toJson(value)).apply()
    }

    /**
     * Use this form for generic types. For example, listOf(1, 2) stored as [1,2] and read with
     * object : TypeToken<List<Int>>() {} comes back as a List<Int>, a type a raw Class cannot
     * describe.
     */
    fun <T> getObj(key: String, token: TypeToken<T>, context: Context): T? {
        val json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "")
        return if (TextUtils.isEmpty(json)) null else GsonUtils.fromJson<T>(json, token.type)
    }

    fun <T> getObj(key: String, clazz: Class<T>, context: Context): T? {
        val json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "")
        return if (TextUtils.isEmpty(json)) null else GsonUtils.fromJson(json, clazz)
    }

    fun putBoolean(key: String, value: Boolean, context: Context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, context: Context): Boolean {
        // A missing key reads as false, the same as a stored false.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, false)
    }


    fun putLong(key: String, value: Long?, context: Context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().let {
            // value must be non-null. A null throws NullPointerException here before anything is
            // written.
            it.putLong(key, value!!)
        }.apply()
    }

    fun getLong(key: String, context: Context): Long {
        // A missing key reads as 0, the same as a stored 0.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, 0)
    }

    fun clear(context: Context) {
        // Removes every key in the BaseSp file, including DEVICE_INFO, not only keys written by
        // this object.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
