/*
 * Listener contract for one battery reading: a raw integer value or a failure message.
 */
package com.obmedex.watch.zebuds.callback;

public interface IBatteryInfoCallback {
    void onBatteryInfoReceived(int percentage);

    void onFail(String errorMsg);
}
