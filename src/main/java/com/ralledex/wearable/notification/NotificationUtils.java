/*
 * Helpers around the app's notification listener. They store on/off flags in a private preferences
 * file and check or open the system's notification access setting. They also restart or stop the
 * WearableNotification component and resolve a phone number to a contact display name. Flags never
 * written read as true. The component actions do anything only when notification access is granted
 * to this package.
 */
package com.ralledex.wearable.notification;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.Set;

/**
 * 額外服務設定
 */
public class NotificationUtils {
    /**
     * Same string as Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS; it opens the system list of
     * apps with notification access.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    public static final String CALL_STATE = "CALL_STATE";
    public static final String SMS_STATE = "SMS_STATE";
    public static final String MISSCALL_STATE = "MISSCALL_STATE";

    public static void setBoolean(String key, Boolean isCallOnOff, Context context) {
        // Goes through the application context, so the same file is used whatever context is
        // passed. apply() saves to disk asynchronously, but a following getBoolean in this process
        // already sees the new value. A null Boolean throws when unboxed for putBoolean.
        context.getApplicationContext()
                .getSharedPreferences("NotificationUtils", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, isCallOnOff)
                .apply();
    }

    public static boolean getBoolean(String key, Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("NotificationUtils", Context.MODE_PRIVATE)
                .getBoolean(key, true);
    }

    /**
     * 判斷是否開啟了通知使用權
     */
    public static boolean isServiceEnabled(Context context) {
        Set<String> pkgNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        String packageName = context.getPackageName();
        // Checks membership of the package only, so it returns true whenever any listener of this
        // app is enabled, not WearableNotification specifically.
        return pkgNames.contains(packageName);
    }

    /**
     * 跳轉通知使用權設置界面
     */
    public static void openSetting(Activity activity) {
        activity.startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    public static void toggleNotificationListenerService(Context context) {
        // Disabling and then re-enabling the listener component makes the system drop and
        // re-create its binding. DONT_KILL_APP keeps the app process alive across both changes.
        if (isServiceEnabled(context)) {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, WearableNotification.class);

            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    public static void closeNotification(Context context) {
        if (isServiceEnabled(context)) {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, WearableNotification.class);

            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            // Leaves the component disabled. In this class only toggleNotificationListenerService
            // sets it back to enabled, since it ends in the enabled state.
            context.stopService(new Intent(context, WearableNotification.class));
        }
    }

    /**
     * Synchronized on the class, so concurrent lookups run one at a time.
     */
    public static synchronized String numberToName(Context context, String phoneNumber) {
        //检查是否获取通讯录权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            return "";

        // An empty number also returns an empty string; a null number throws on equals.
        if (phoneNumber.equals(""))
            return "";

        Cursor cursor = null;
        String contactName = "";

        try {
            Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
            // The number is URI-encoded and appended to the PhoneLookup filter URI, which the
            // contacts provider matches as a phone number rather than as plain text.
            uri = Uri.withAppendedPath(uri, Uri.encode(phoneNumber));
            String[] columns = new String[]{
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME
            };

            cursor = context.getContentResolver().query(uri, columns, null, null, null);

            // When several contacts match, the first row's name is used. getColumnIndex finds
            // DISPLAY_NAME because it is in the requested columns.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                // Returning inside try still runs finally, so the cursor is closed.
                return contactName;
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the query is printed, and the empty name is
            // returned below.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Reached with an empty name when no contact matches, the cursor is null, or the query
        // threw.
        return contactName;
    }
}
