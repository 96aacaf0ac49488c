/*
 * Keeps a resting-calorie on/off flag that setEnableRestingCalorie writes and
 * getEnableRestingCalorie reads, and each answers through Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ICalorieTypeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class CalorieTypeProtocol implements ICalorieTypeProtocol {

    /**
     * Defaults to false until a set task has run.
     */
    private boolean isEnabled;

    @Override
    public void getEnableRestingCalorie(GetResultCallback<Boolean> callback) {
        Delay.oneSecond(()->{
            callback.onSuccess(isEnabled);
        });

    }

    @Override
    public void setEnableRestingCalorie(boolean isEnabled, SetResultCallback callbackResult) {
        Delay.oneSecond(()->{
            this.isEnabled = isEnabled;
            callbackResult.onSuccess();
        });
    }
}
