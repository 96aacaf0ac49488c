/*
 * Answers or ends the ringing phone call, choosing a mechanism by Android version. acceptCall uses
 * TelecomManager on API 26 and up. On API 23 to 25 it sends a headset-hook press to the telecom
 * media session, and below that it dispatches the same key through AudioManager and a shell input
 * command. rejectCall uses TelecomManager.endCall on API 28 and up, and otherwise reaches the
 * internal ITelephony service through reflection. Neither method reports to the caller whether the
 * call was answered or ended.
 */
package com.ralledex.wearable.notification

import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.telecom.TelecomManager
import android.view.KeyEvent

object CallUtils {
    fun acceptCall(context: Context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // acceptRingingCall needs the ANSWER_PHONE_CALLS permission; a SecurityException
                // lands in the catch below and is only printed.
                val mTelecomManager =
                    context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager?
                mTelecomManager?.acceptRingingCall()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val mediaSessionManager =
                    context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
                // getActiveSessions takes the notification listener component, so
                // WearableNotification must be an enabled notification listener or this throws
                // into the catch.
                val sessions: List<MediaController> = mediaSessionManager.getActiveSessions(
                    ComponentName(context, WearableNotification::class.java)
                )
                for (i in sessions) {
                    // Only the session owned by the telecom package gets the key, and the loop
                    // stops at the first match.
                    if ("com.android.server.telecom" == i.packageName) {
                        // A down event followed by an up event makes one full headset-button
                        // press.
                        i.dispatchMediaButtonEvent(
                            KeyEvent(
                                KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_HEADSETHOOK
                            )
                        )
                        i.dispatchMediaButtonEvent(
                            KeyEvent(
                                KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_HEADSETHOOK
                            )
                        )
                        break
                    }
                }
            } else {
                val mAudioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                val eventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)
                val eventUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)
                mAudioManager?.dispatchMediaKeyEvent(eventDown)
                mAudioManager?.dispatchMediaKeyEvent(eventUp)
                val keyCode = KeyEvent.KEYCODE_HEADSETHOOK
                // Also injects the same key code with the shell "input keyevent" command; the
                // process output is not read.
                Runtime.getRuntime().exec("input keyevent $keyCode")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun rejectCall(context: Context) {
        // On API 28 and up endCall also needs ANSWER_PHONE_CALLS; here no catch surrounds it, so a
        // SecurityException reaches the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val mTelecomManager =
                context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager?
            mTelecomManager?.endCall()
        } else {
            try {
                val telephonyClass = Class.forName("com.android.internal.telephony.ITelephony")
                val nestedClasses = telephonyClass.classes
                // The first nested class of ITelephony is taken as its Stub, whose asInterface
                // turns a binder into an ITelephony.
                val stubClass = nestedClasses[0]
                val stubAsInterface = stubClass.getMethod("asInterface", IBinder::class.java)
                val endCallMethod = telephonyClass.getMethod("endCall")
                val serviceManagerClass = Class.forName("android.os.ServiceManager")
                val serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative")
                val nativeAsInterface = serviceManagerNativeClass.getMethod("asInterface", IBinder::class.java)
                val getServiceMethod = serviceManagerClass.getMethod("getService", String::class.java)
                val fakeBinder = Binder()
                fakeBinder.attachInterface(null, "fake")
                val serviceManager = nativeAsInterface.invoke(null, fakeBinder)
                // Looks up the phone service binder by the TELEPHONY_SERVICE name. A failure at
                // any reflective step is printed, and endCall is then not invoked.
                val phoneBinder = getServiceMethod.invoke(serviceManager, Context.TELEPHONY_SERVICE) as IBinder
                val telephony = stubAsInterface.invoke(null, phoneBinder)
                endCallMethod.invoke(telephony)
            } catch (localException: java.lang.Exception) {
                localException.printStackTrace()
            }
        }
    }
}
