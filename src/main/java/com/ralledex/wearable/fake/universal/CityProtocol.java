/*
 * Stores a city name that setCity sets and getCity returns, both deferred through Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ICityProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class CityProtocol implements ICityProtocol {
    /**
     * Null until the task of setCity runs, so an early getCity delivers null.
     */
    private String city;
    @Override
    public void getCity(GetResultCallback<String> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(city);
        });
    }

    @Override
    public void setCity(String city, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.city = city;
            callback.onSuccess();
        });
    }
}
