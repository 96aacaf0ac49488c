/*
 * Decodes a six-byte forbidden-time block at offset 7 into a MyBottleForbiddenTimeModel and passes
 * it to the current task's MyBottleForbiddenTimeModelListener; if no listener is registered, it
 * only logs.
 */
package com.solrorex.bowsdk.protocol_parse.mybottle;

import android.util.Log;

import com.solrorex.bowsdk.cmd.DataTaskUtil;
import com.solrorex.bowsdk.entity.mybottle.MyBottleForbiddenTimeModel;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleForbiddenTimeModelListener;
import com.solrorex.bowsdk.util.DataUtil;

public class ForbiddenResultParse {
    public static  void  parse(byte[] content){
        byte[] reminderArray = DataUtil.subBytesToByte(content, 7, 6);
        MyBottleForbiddenTimeModel model = new MyBottleForbiddenTimeModel();
        // Only a flag of exactly 1 means on.
        model.setOn(reminderArray[0] == 1);
        // 获取重复周期位数据
        String repeatFlag = String.valueOf(DataUtil.byteToInteger(reminderArray[1]));
        model.setRepeatFlag(repeatFlag);
        // Start and end hour and minute are stored as raw bytes, with no range check.
        model.setStartHour(reminderArray[2]);
        model.setStartMins(reminderArray[3]);
        model.setEndHour(reminderArray[4]);
        model.setEndMins(reminderArray[5]);
        MyBottleForbiddenTimeModelListener forbiddenTimeModelListener = DataTaskUtil.getInstance().getBaseCallback(MyBottleForbiddenTimeModelListener.class);
        if(forbiddenTimeModelListener != null){
            forbiddenTimeModelListener.readRemindInterval(model);
        }else{
            Log.e("MyBottleForbiddenTimeModelListener", "MyBottleForbiddenTimeModelListener IS NULL");
        }
    }
}
