/*
 * Callback that AlarmResultParse fetches for the current task and hands the decoded alarm list.
 */
package com.solrorex.bowsdk.protocol_listener.mybottle;

import com.solrorex.bowsdk.common_listner.BaseCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleAlarmModel;

import java.util.ArrayList;

public  interface MyBottleAlarmListener extends BaseCallback {

    void success(ArrayList<MyBottleAlarmModel> myBottleAlarmModel);


}
