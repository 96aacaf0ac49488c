/*
 * Listener for data the bottle reports outside a request, and unlike the other listeners here it
 * does not extend BaseCallback. The parsers call these method names on MybottleSdk.commonListener:
 * a live drink record, and the alarm list when no task callback is registered.
 */
package com.solrorex.bowsdk.protocol_listener.mybottle;

import com.solrorex.bowsdk.entity.mybottle.MyBottleAlarmModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleLidStateModel;

import java.util.ArrayList;

public interface MyBottleRealTimeListener   {
    /**
     * 喝水记录返回
     * @param drink
     */
    void drinkRecorderListener(MyBottleDrinkRecorderModel drink);

    /**
     * bottle 状态返回
     *
     * @param state
     */
    void lidStateListener(MyBottleLidStateModel state);

    /**
     * 闹钟数据
     * @param list
     */
    void readClockListener(ArrayList<MyBottleAlarmModel> list);
}
