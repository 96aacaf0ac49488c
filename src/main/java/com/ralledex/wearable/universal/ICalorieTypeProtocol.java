/*
 * Reads and sets one boolean on the watch through callbacks: whether resting calories are added to
 * the total.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Whether resting calories count in the calorie total.
 */
public interface ICalorieTypeProtocol extends IWearableProtocol {
    void getEnableRestingCalorie(GetResultCallback<Boolean> callback);

    void setEnableRestingCalorie(boolean isEnabled, SetResultCallback callback);
}
