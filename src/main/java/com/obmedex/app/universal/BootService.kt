/*
 * Runs a React Native headless JS task as a foreground service. onCreate builds one ongoing
 * notification from a FrontServiceInfo of the launcher activity, icons and string resources, and
 * calls startForeground before any task work. getTaskConfig tells the headless task machinery
 * which registered JS task to run and for how long. The builder helper creates a notification
 * channel first on Android 8.0 and later, where a notification must have a channel to be shown.
 */
package com.obmedex.app.universal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle

import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.obmedex.backgroundservice.FrontServiceInfo
import com.obmedex.backgroundservice.NotifyService

class BootService : HeadlessJsTaskService() {
    override fun onCreate() {
        super.onCreate()
        var service =
            FrontServiceInfo(
                MainActivity::class.java,
                R.mipmap.ic_launcher,
                R.mipmap.icon_small,
                this.getString(R.string.app_name),
                this.getString(R.string.app_is_running),
                android.R.drawable.ic_menu_close_clear_cancel,
                this.getString(R.string.close_service)
            )
        val resultIntent = Intent()
        resultIntent.component = ComponentName(applicationContext, service.activityClass)
        // REORDER_TO_FRONT brings an existing instance of the activity forward, instead of
        // stacking a new one, when the notification body is tapped.
        resultIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        val resultPendingIntent: PendingIntent =
            PendingIntent.getActivity(this, 0, resultIntent, 0)
        // The close action starts NotifyService, not an activity. FLAG_CANCEL_CURRENT cancels any
        // earlier PendingIntent with request code 0 for this intent, so only the new one fires.
        val pendingIntent: PendingIntent = PendingIntent.getService(this, 0, Intent(this, NotifyService::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_CANCEL_CURRENT)


        val icon = BitmapFactory.decodeResource(resources, service.largeIcon)
        val notification = notifycationBuilder()
            .setContentTitle(service.appName)
            .setContentText(service.runContent)
            .setSmallIcon(service.smallIcon)
            .setLargeIcon(icon)
            .setContentIntent(resultPendingIntent)
            .addAction(
                service.closeIcon,
                service.closeContent,
                pendingIntent
            )
            .build()
        // The notification id is fixed at 1, so a later startForeground with id 1 replaces this
        // notification instead of adding another.
        startForeground(1, notification)
    }

    override fun getTaskConfig(intent: Intent): HeadlessJsTaskConfig? {
        // Runs the JS task registered as BootReceiver with an empty argument map. The timeout 5 *
        // 60 * 1000L is 300000 ms, which is five minutes, and the final true lets the task run
        // while the app is in the foreground.
        return HeadlessJsTaskConfig("BootReceiver", Arguments.fromBundle(Bundle()), 5 * 60 * 1000L, true);
    }

    private fun notifycationBuilder(): Notification.Builder {
        var b: Notification.Builder
        // The channel id is NotifyService's simple class name. Creating a channel that already
        // exists again only updates its name, so calling this on each onCreate is harmless.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            //8.0及以上
            var channel = NotificationChannel(NotifyService::class.java.simpleName,
                this.getText(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW)
            (this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                channel)
            b = Notification.Builder(this, NotifyService::class.java.simpleName)
            return b
        } else {
            return Notification.Builder(this)
        }

    }
}
