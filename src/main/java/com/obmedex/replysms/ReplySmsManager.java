/*
 * Sends a plain text SMS through a single shared instance, and reports only whether handing the
 * message to the platform threw.
 */
package com.obmedex.replysms;

import android.telephony.SmsManager;

public class ReplySmsManager {


    private volatile static ReplySmsManager replySmsManager;


    private ReplySmsManager() {
    }

    public static ReplySmsManager getInstance() {
        if (replySmsManager == null) {
            synchronized (ReplySmsManager.class) {
                if (replySmsManager == null) {
                    replySmsManager = new ReplySmsManager();
                }
            }
        }
        return replySmsManager;
    }


    public boolean sendSms(String phoneNumber, String content){
        try {
            SmsManager smsManager = SmsManager.getDefault();
            //phoneNumber 发送信息的目标号码
            //scAddress 短信服务中心号码，设为null时使用默认的
            //text 消息体
            //sentIntent、deliveryIntent 设为null，不接收发送和送达的广播
            smsManager.sendTextMessage(phoneNumber, null, content, null, null);
            // true means no exception was thrown, not that the message was sent or delivered,
            // because no status intents are passed.
            return true;
        } catch (Exception e) {
            // Any failure becomes false, such as an empty number or text or a missing send
            // permission.
            e.printStackTrace();
            return false;
        }
    }
}
