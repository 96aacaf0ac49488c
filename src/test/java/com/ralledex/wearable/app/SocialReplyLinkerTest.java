package com.ralledex.wearable.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.obmedex.app.universal.JsHost;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.bridge.WearableReactPackage;
import com.ralledex.wearable.fake.universal.SocialReplyProtocol;
import com.ralledex.wearable.notification.WearableNotification;
import com.ralledex.wearable.universal.ISocialReplyProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/**
 * A reply made on the virtual watch answers a messenger's notification through its reply action.
 * A class of its own: the virtual watch stamps no notification, so its reply names the first
 * unstamped one the phone keeps, and this is the only one this JVM keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialReplyLinkerTest {

    @Test
    public void socialReplyAnswersTheNotificationsReplyAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsHost js = new JsHost(app).add(Collections.singletonList(new WearableReactPackage()));
        JsHost.await(js.call("WearableModule", "init", "Fake"), 2000);
        PendingIntent replyAction = PendingIntent.getBroadcast(app, 0, new Intent("org.chat.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification chat = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Ann").setContentText("Coming?")
                .extend(new Notification.WearableExtender().addAction(
                        new Notification.Action.Builder(null, "Reply", replyAction)
                                .addRemoteInput(new RemoteInput.Builder("reply_text").build()).build()))
                .build();
        Robolectric.setupService(WearableNotification.class).onNotificationPosted(new StatusBarNotification("com.whatsapp",
                "com.whatsapp", 1, null, Process.myUid(), 0, chat, Process.myUserHandle(), null, System.currentTimeMillis()));

        SocialReplyProtocol watch = (SocialReplyProtocol) WearableFactory.instance().getProtocol(ISocialReplyProtocol.class);
        watch.reply("", "Yes");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("org.chat.REPLY", reply.getAction());
        assertEquals("Yes", RemoteInput.getResultsFromIntent(reply).getCharSequence("reply_text").toString());
        JsHost.idle(1500);
        assertFalse(ShadowLog.getLogsForTag("SocialReplyProtocol").isEmpty());
        assertEquals("[responseReplyResult] result=true", ShadowLog.getLogsForTag("SocialReplyProtocol").get(0).msg);
    }
}
