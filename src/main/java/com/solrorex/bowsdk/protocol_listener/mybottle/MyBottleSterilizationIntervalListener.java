/*
 * Callback carrying a MyBottleSterilizationIntervalModel read result; it extends BaseCallback like
 * the other per-task callbacks in this package.
 */
package com.solrorex.bowsdk.protocol_listener.mybottle;

import com.solrorex.bowsdk.common_listner.BaseCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleSterilizationIntervalModel;

/**
 * 灭菌
 */
public interface MyBottleSterilizationIntervalListener  extends BaseCallback {


    void readSterilizationInterval(MyBottleSterilizationIntervalModel model);
}
