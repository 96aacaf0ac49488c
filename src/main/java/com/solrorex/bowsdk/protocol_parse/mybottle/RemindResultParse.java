/*
 * Decodes a three-byte reminder block at offset 7 (an on flag, then a two-byte interval) into a
 * MyBottleReminderModel. The model goes to the current task's MyBottleReminderListener, and if
 * none is registered it only logs.
 */
package com.solrorex.bowsdk.protocol_parse.mybottle;

import android.util.Log;

import com.solrorex.bowsdk.cmd.DataTaskUtil;
import com.solrorex.bowsdk.entity.mybottle.MyBottleReminderModel;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleReminderListener;
import com.solrorex.bowsdk.util.DataUtil;

public class RemindResultParse {
    public static  void  parse(byte[] content){
        byte[] reminderArray = DataUtil.subBytesToByte(content, 7, 3);
        MyBottleReminderModel model = new MyBottleReminderModel();
        // Only a flag of exactly 1 means on.
        model.setOn(reminderArray[0] == 1);
        model.setInterval(DataUtil.byte2ArrayToInt(DataUtil.subBytesToByte(reminderArray, 1,2)));
        MyBottleReminderListener reminderListener = DataTaskUtil.getInstance().getBaseCallback(MyBottleReminderListener.class);
        if(reminderListener != null){
            reminderListener.readRemindInterval(model);
        }else{
            Log.e("MyBottle", "ReminderListener is null");
        }
    }
}
