/*
 * Reports the firmware update outcome: a MyBottleOtaProgress on success, or an int code on
 * failure.
 */
package com.solrorex.bowsdk.common_listner;

import com.solrorex.bowsdk.entity.mybottle.MyBottleOtaProgress;

public interface OTAResultCallback {
    void otaSuccess(MyBottleOtaProgress myBottleOtaProgress);
    void otaFailed(int code);
}
