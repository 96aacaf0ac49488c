/*
 * Receives events pushed during long operations: sterilization events as an int, and OTA progress
 * objects.
 */
package com.obmedex.app.smarthome.bowsdk.ifs;

import com.solrorex.bowsdk.entity.mybottle.MyBottleOtaProgress;

public interface IMyBottleListenerEvent {

    void listenSterilizationEvent(int i);

    void listenOTAProgress(MyBottleOtaProgress myBottleOtaProgress);

}
