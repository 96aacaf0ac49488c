/*
 * Decodes an alarm-list reply from the bottle into MyBottleAlarmModel objects and routes them. A
 * frame is accepted only when its length minus 10 equals the entry count at byte 7 times 6. The
 * list goes to the pending task's MyBottleAlarmListener, which is then marked done, or else to the
 * SDK's common listener.
 */
package com.solrorex.bowsdk.protocol_parse.mybottle;

import com.solrorex.bowsdk.MybottleSdk;
import com.solrorex.bowsdk.cmd.DataTaskUtil;
import com.solrorex.bowsdk.entity.mybottle.MyBottleAlarmModel;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleAlarmListener;
import com.solrorex.bowsdk.util.DataUtil;

import java.util.ArrayList;

public class AlarmResultParse {
    public static  void  parse(byte[] content){
        // 1.解析头部数据 包长度 需要减 10
        byte groupNum = content[7];
        int length = content.length - 10;
        // Example: byte 7 = 2 requires a 22-byte frame made of 8 header bytes, 12 entry bytes and
        // 2 trailing bytes; any other length drops the frame with no callback.
        if(length == groupNum*6){
            byte[] clock = DataUtil.subBytesToByte(content, 0, 8);

            // Entries start right after the 8-byte header, and entry i occupies offsets i*6 to
            // i*6+5.
            byte[] clockAlarms = DataUtil.subBytesToByte(content, 8, groupNum * 6);

            ArrayList<MyBottleAlarmModel> models = new ArrayList<>();
            for(int i=0; i<groupNum; i++){
                byte clockId = clockAlarms[i*6];
                // Only a value of exactly 1 turns the alarm on; any other byte reads as off.
                int open = clockAlarms[i*6+1] ==1? 1: 0;
                int hour = DataUtil.byteToInteger(clockAlarms[i*6+2]);
                byte minter = clockAlarms[i*6+3];
                // 响铃
                int ring = DataUtil.byteToInteger(clockAlarms[i*6+4]);
                // 重复周期
                String repeats = DataUtil.byteToBit8(clockAlarms[i*6+4]);
                int goal = DataUtil.byteToInteger(clockAlarms[i*6+5]);
                MyBottleAlarmModel alarmModel = new MyBottleAlarmModel();
                alarmModel.setClockId(clockId);
                alarmModel.setHour(hour);
                alarmModel.setMinter(minter);
                alarmModel.setOn(open == 1? true: false);
                alarmModel.setRing(ring);
                alarmModel.setRepeatFlag(repeats);
                alarmModel.setGoal(goal);
                models.add(alarmModel);
            }

            MyBottleAlarmListener listener = DataTaskUtil.getInstance().getBaseCallback(MyBottleAlarmListener.class);
            if(listener != null){
                listener.success(models);
                // The task is marked complete only on this path; the common-listener fallback
                // leaves DataTaskUtil untouched.
                DataTaskUtil.getInstance().success();
            }else{
                if(MybottleSdk.commonListener != null){
                    MybottleSdk.commonListener.readClockListener(models);
                }
            }
        }
    }
}
