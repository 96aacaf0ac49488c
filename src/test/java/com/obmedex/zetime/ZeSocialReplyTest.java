/*
 * Checks the reply path end to end. A ZeTime session is started and connected. A messenger
 * notification with a wearable reply action and a remote input is posted to the notification
 * listener service. The watch then sends a typed reply through its SDK. After the JavaScript host
 * idles, the latest broadcast the application sent must be the action's intent, with the reply
 * text filled in under the remote input's key. The after-step stops the session, so each test
 * starts with the manager released.
 */
package com.obmedex.zetime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.obmedex.app.universal.JsHost;
import com.ralledex.wearable.notification.WearableNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.selnorex.bluetoothsdk.app.Watch;

/**
 * A reply made on the watch answers a messenger's notification through its reply action: the
 * social-reply linker that the app's start enables attaches to the ZeTime watch's protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeSocialReplyTest {

    @After
    public void tearDown() throws Exception {
        // Stopping returns at once when the manager has no app context, so it does no harm if the
        // test failed before the session started.
        ZeWatch.stop();
    }

    @Test
    public void socialReplyAnswersTheNotificationsReplyAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A name is passed, so the helper also connects a watch after starting the SDK service.
        ZeWatch.start(ZeWearableManager.Watch.ZETIME, "ZeTime#A1B2C");
        // The pending intent is mutable so that the remote input result can be filled into it when
        // it is sent.
        PendingIntent replyAction = PendingIntent.getBroadcast(app, 0, new Intent("org.chat.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification chat = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Ann").setContentText("Coming?")
                .extend(new Notification.WearableExtender().addAction(
                        new Notification.Action.Builder(null, "Reply", replyAction)
                                .addRemoteInput(new RemoteInput.Builder("reply_text").build()).build()))
                .build();
        Robolectric.setupService(WearableNotification.class).onNotificationPosted(new StatusBarNotification("com.whatsapp",
                "com.whatsapp", 1, null, Process.myUid(), 0, chat, Process.myUserHandle(), null, System.currentTimeMillis()));

        // the watch's reply: text, handle, event, 0xffff for a typed (not custom) reply, and no stamp
        Watch.send(619, "Yes", 1, (byte) 0, 0xffff, "");
        // The watch's reply is handled asynchronously, so the looper idles before broadcasts are
        // read.
        JsHost.idle(50);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is taken as the reply.
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("org.chat.REPLY", reply.getAction());
        // The text is read back under "reply_text", the key the remote input was built with.
        assertEquals("Yes", RemoteInput.getResultsFromIntent(reply).getCharSequence("reply_text").toString());
    }
}
