/*
 * Callback contract for drink data read from the bottle: the number of recorded days, one day's
 * record list, or a list of per-day record lists covering seven days.
 */
package com.solrorex.bowsdk.protocol_listener.mybottle;

import com.solrorex.bowsdk.common_listner.BaseCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;

import java.util.ArrayList;

public interface IMyBottleDrink extends BaseCallback {

    /**
     * 获取记录的天数回调
     * @param day
     */
    void readDrinkDays(int day);


    void readDrinkRecorderInfoForDay(ArrayList<MyBottleDrinkRecorderModel> recorderInfoForDay);


    void readLastSevenDayDrinkRecorders(ArrayList<ArrayList<MyBottleDrinkRecorderModel>> arrayListArrayList);
}
