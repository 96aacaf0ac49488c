/*
 * Callback that SterilizationTimeResultParse fetches for the current task and hands the decoded
 * time and temperature.
 */
package com.solrorex.bowsdk.protocol_listener.mybottle;

import com.solrorex.bowsdk.common_listner.BaseCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleSterilizationTimeModel;

public interface MyBottleSterilizationTimeListener extends BaseCallback {
    void success(MyBottleSterilizationTimeModel model);

}
