/*
 * Decodes drink-related replies from the bottle and hands the results to listeners. Stored-record
 * and day-count frames go to MybottleSdk.drinkRecordListener, a live drink event goes to
 * MybottleSdk.commonListener, and the recommended amount goes to the IntResultCallback registered
 * for the current task. Each method reads fixed byte offsets, and a frame that fails a method's
 * checks is dropped with no callback.
 */
package com.solrorex.bowsdk.protocol_parse.mybottle;

import com.blankj.utilcode.util.LogUtils;
import com.solrorex.bowsdk.MybottleSdk;
import com.solrorex.bowsdk.cmd.DataTaskUtil;
import com.solrorex.bowsdk.common_listner.IntResultCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;
import com.solrorex.bowsdk.util.BowDateUtil;
import com.solrorex.bowsdk.util.DataUtil;

import java.util.ArrayList;

public class DrinkResultParse {
    public static void parseRecord(byte[] content) {
        // 每条记录 7 字节: 时间戳(4) 饮用量(2) 温度(1)

        byte[] length = DataUtil.subBytesToByte(content, 2, 2);
        // The frame states its own total length in bytes 2 and 3; if that differs from the
        // received array length, the whole frame is dropped.
        int len = DataUtil.byte2ArrayToInt(length);
        if (content.length == len) {
            byte packageNumber = content[7];
            byte[] drinkCountBytes = DataUtil.subBytesToByte(content, 8, 2);
            int drinkCount = DataUtil.byte2ArrayToInt(drinkCountBytes);
            // A count of zero still calls the listener, passing an empty list.
            if (drinkCount == 0) {
                // 无数据回调
                if (MybottleSdk.drinkRecordListener != null) {
                    MybottleSdk.drinkRecordListener.readDrinkRecorderInfoForDay(new ArrayList<MyBottleDrinkRecorderModel>());
                }
            } else if (drinkCount > 0 && drinkCount <= (content.length - 10) / 7) {
                byte[] drinkRecorderArray = DataUtil.subBytesToByte(content, 10, 7 * drinkCount);

                ArrayList<MyBottleDrinkRecorderModel> models = new ArrayList<>();
                for (int i = 0; i < drinkCount; i++) {
                    MyBottleDrinkRecorderModel drinkRecorderModel = new MyBottleDrinkRecorderModel();
                    int timeStamp = DataUtil.parseNumberLowEnd(DataUtil.subBytesToByte(drinkRecorderArray, i * 7, 4));

                    int drinkLength = DataUtil.byte2ArrayToInt(DataUtil.subBytesToByte(drinkRecorderArray, i * 7 + 4, 2));
                    // Temperature stays a signed byte, so raw values above 127 come through
                    // negative.
                    byte temperature = drinkRecorderArray[i * 7 + 6];

                    drinkRecorderModel.setTimeInterval(timeStamp);
                    String drinkTimeString = BowDateUtil.getStrUtcTime((long) timeStamp);
                    drinkRecorderModel.setDateString(drinkTimeString);
                    drinkRecorderModel.setDrink(drinkLength);
                    drinkRecorderModel.setTemperature(temperature);
                    models.add(drinkRecorderModel);

                }
                if (MybottleSdk.drinkRecordListener != null) {
                    MybottleSdk.drinkRecordListener.readDrinkRecorderInfoForDay(models);
                }
            }
        }
    }

    public static void parseRecommend(byte[] content) {
        LogUtils.e("推荐饮水量" + DataUtil.bytesToHexStr(content));
        int remomend = DataUtil.parseNumberHighEnd(content, 7, 9);
        IntResultCallback drinkRemomendCallback = DataTaskUtil.getInstance().getBaseCallback(IntResultCallback.class);
        // Unlike AlarmResultParse, this path does not call DataTaskUtil.success(), and with no
        // registered callback the value is dropped silently.
        if (drinkRemomendCallback != null) {
            drinkRemomendCallback.success(remomend);
        }
    }

    public static void parseDrinkDays(byte[] content) {

        // Guards the read of byte 7, so a frame of 7 bytes or fewer is ignored. The day count is a
        // signed byte, so a raw value of 200 arrives as -56.
        if (content.length > 7) {
            byte day = content[7];
            if (MybottleSdk.drinkRecordListener != null) {
                MybottleSdk.drinkRecordListener.readDrinkDays(day);
            }
        }
    }

    public static void parseCurDrinkRecord(byte[] content) {
        // Expects at least 15 bytes: timestamp at offsets 8-11, amount at 12-13 and temperature at
        // 14.
        MyBottleDrinkRecorderModel drinkRecorderModel = new MyBottleDrinkRecorderModel();
        // 1.解析时间戳
        int timeStamp = DataUtil.parseNumberLowEnd(DataUtil.subBytesToByte(content, 8, 4));

        int drinkLength = DataUtil.byte2ArrayToInt(DataUtil.subBytesToByte(content, 12, 2));
        byte temperature = content[14];

        drinkRecorderModel.setTimeInterval(timeStamp);
        // Formatted with getCurTime, not the getStrUtcTime used for stored records in parseRecord.
        String drinkTimeString = BowDateUtil.getCurTime((long) timeStamp);
        drinkRecorderModel.setDateString(drinkTimeString);
        // An amount of zero or less leaves the drink field at the model's default value.
        if (drinkLength > 0) {
            drinkRecorderModel.setDrink(drinkLength);
        }
        drinkRecorderModel.setTemperature(temperature);
        if (MybottleSdk.commonListener == null) {
            LogUtils.e("drink commonListener is null ");
        } else {
            MybottleSdk.commonListener.drinkRecorderListener(drinkRecorderModel);
        }
    }


}
