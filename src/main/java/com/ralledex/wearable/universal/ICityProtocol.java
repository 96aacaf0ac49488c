/*
 * Reads and writes the city name the watch shows; both calls answer through callbacks instead of
 * return values.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * The city the watch shows.
 */
public interface ICityProtocol extends IWearableProtocol {
    void getCity(GetResultCallback<String> callback);

    void setCity(String city, SetResultCallback callback);
}
