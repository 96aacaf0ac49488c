/*
 * Decodes a sterilization record, a four-byte timestamp at offset 8 and a temperature byte at
 * offset 12. The timestamp is shifted by DataUtil.getUtcTimeZone(), formatted, and delivered with
 * the temperature to the current task's MyBottleSterilizationTimeListener.
 */
package com.solrorex.bowsdk.protocol_parse.mybottle;

import android.util.Log;

import com.solrorex.bowsdk.cmd.DataTaskUtil;
import com.solrorex.bowsdk.entity.mybottle.MyBottleSterilizationTimeModel;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleSterilizationTimeListener;
import com.solrorex.bowsdk.util.BowDateUtil;
import com.solrorex.bowsdk.util.DataUtil;

public class SterilizationTimeResultParse {


    public static void parse(byte[] content) {
        byte groupSeq = content[7];
        // 时间戳
        byte[] value = DataUtil.subBytesToByte(content, 8, 4);
        // The parsed int is widened to long, so the time-zone subtraction below is done in 64
        // bits.
        long timeStamp = DataUtil.parseNumberLowEnd(value);

        // 消毒温度
        byte tempValue = content[12];

        // 减去时区偏移 (in seconds, as the time stamp)
        long time = timeStamp - DataUtil.getUtcTimeZone();
        String currentTime = BowDateUtil.getStrUtcTime(time);

        // The model stores the shifted time cast back to int, alongside its formatted string and
        // the raw temperature byte.
        MyBottleSterilizationTimeModel model = new MyBottleSterilizationTimeModel((int) time, currentTime, tempValue);


        MyBottleSterilizationTimeListener listener = DataTaskUtil.getInstance().getBaseCallback(MyBottleSterilizationTimeListener.class);
        if (listener != null) {
            listener.success(model);
        } else {
            // With no registered listener, nothing is delivered and the record is only logged.
            Log.e("", "MyBottleSterilizationTimeListener is null");
        }

    }
}
