/*
 * Declares live drink-event delivery: a registered listener receives drink records, the alarm list
 * and lid-state models.
 */
package com.obmedex.app.smarthome.bowsdk.ifs;

import com.solrorex.bowsdk.entity.mybottle.MyBottleAlarmModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleDrinkRecorderModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleLidStateModel;

import java.util.ArrayList;

public interface IMyBottleRealDrinkEvent {

    void registerDrinkEvent(onDrinkListener onDrinkListener);

    /**
     * Takes no listener argument, unlike registerDrinkEvent.
     */
    void unRegisterDrinkEvent();

    interface onDrinkListener {

        void listenDrinkRecoder(MyBottleDrinkRecorderModel model);

        void listenAlarm(ArrayList<MyBottleAlarmModel> list);

        void listenLidState(MyBottleLidStateModel model);

    }

}
