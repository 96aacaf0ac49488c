/*
 * Callback that RemindResultParse fetches for the current task and hands the decoded reminder
 * settings.
 */
package com.solrorex.bowsdk.protocol_listener.mybottle;

import com.solrorex.bowsdk.common_listner.BaseCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleReminderModel;

public interface MyBottleReminderListener extends  BaseCallback {


    void readRemindInterval(MyBottleReminderModel model);
}
