/*
 * Keeps an activity-tracking on/off flag in memory; the setter stores it and the getter reports
 * it, and each answers its callback from a task passed to Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IActivityTrackingProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ActivityTrackingProtocol implements IActivityTrackingProtocol {

    /**
     * Starts false, so getEnableActivityTracking reports false until the deferred task of an
     * enable call has run.
     */
    private boolean isEnable = false;

    @Override
    public void getEnableActivityTracking(GetResultCallback<Boolean> callback) {
        Delay.oneSecond(() -> callback.onSuccess(isEnable));
    }

    @Override
    public void enableActivityTracking(boolean enable, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.isEnable = enable;
            callback.onSuccess();
        });
    }
}
