package com.ralledex.wearable.notification;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Telephony;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Watches the SMS provider and broadcasts the newest unread inbox message within the app. onChange
 * may fire several times for one message.
 */
public class SmsObServer extends ContentObserver {
    public static final String NOTIFY_ACTION = "com.ralledex.wearable.sms";
    public static final String NOTIFY_KEY_NAME = "name";
    public static final String NOTIFY_KEY_NUMBER = "number";
    public static final String NOTIFY_KEY_BODY = "body";

    private String lastBody = "";
    private String lastAddress = "";
    private Context mcontext;

    public SmsObServer(Context context, Handler handler) {
        super(handler);
        this.mcontext = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The query runs off the handler thread. setSmsCode is synchronized, so overlapping runs
        // read and update lastBody and lastAddress one at a time.
        new Thread(this::setSmsCode).start();
    }

    private synchronized void setSmsCode() {
        Cursor cursor = null;
        Intent intent = new Intent(NOTIFY_ACTION);

        // App 內廣播
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(mcontext);

        try {

            cursor = mcontext.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                    new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.READ, Telephony.Sms.BODY, Telephony.Sms.DATE},
                    "type = 1 and read = 0 and date >" + (System.currentTimeMillis() - 10000),
                    null, "date desc");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String body = cursor.getString(cursor.getColumnIndex("body"));
                String address = cursor.getString(cursor.getColumnIndex("address"));

                // A message with the same body and address as the last one sent is treated as a
                // repeat of the same change and is not sent again.
                if (!lastBody.equals(body) || !lastAddress.equals(address)) {
                    intent.putExtra(NOTIFY_KEY_NAME, NotificationUtils.numberToName(mcontext, address));
                    intent.putExtra(NOTIFY_KEY_NUMBER, address);
                    intent.putExtra(NOTIFY_KEY_BODY, body);

                    lastBody = body;
                    lastAddress = address;

                    broadcaster.sendBroadcast(intent);
                }
            }

        } catch (Exception e) {
            // Any query failure is logged and swallowed, and nothing is broadcast.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
