/*
 * No-op implementation of IMyBottleDrink; each method ignores its argument, so a subclass
 * overrides only the drink callbacks it needs.
 */
package com.solrorex.bowsdk.protocol_listener.mybottle;

import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;

import java.util.ArrayList;

// 用于喝水记录 和 获取已经记录的天数
public class MyBottleDrinkListener implements IMyBottleDrink {
    @Override
    public void readDrinkDays(int day) {

    }


    @Override
    public void readDrinkRecorderInfoForDay(ArrayList<MyBottleDrinkRecorderModel> recorderInfoForDay) {

    }

    @Override
    public void readLastSevenDayDrinkRecorders(ArrayList<ArrayList<MyBottleDrinkRecorderModel>> arrayListArrayList) {

    }
}
