/*
 * Single startup call: initializes notification capture with the Context, filters telephone
 * notifications, then enables the four linkers so each registers with WearableFactory for protocol
 * init.
 */
package com.ralledex.wearable.app;

import android.content.Context;

import com.ralledex.wearable.notification.NotificationSdk;

public class WearableBridgeSdk {
    public static void init(Context context){
        NotificationSdk.init(context);
        NotificationSdk.filterTelephoneInNotification();
        //拓展协议：通知数据拓展协议
        NotificationLinker.instance().enable(context);
        //拓展协议：短信回复协议
        SmsReplyLinker.instance().enable();
        //拓展协议：音乐控制协议
        MusicControlLinker.instance().enable(context);
        //拓展协议：社交类回复协议
        SocialReplyLinker.instance().enable(context);
    }
}
