/*
 * Holds one SecondCity value in a field. The getter hands back that same object and the setter
 * replaces it, each answering through its callback from a task given to Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class SecondCityProtocol implements ISecondCityProtocol {
    /**
     * Starts as a default instance, so a get before any set returns it rather than null.
     */
    private SecondCity secondCity = new SecondCity();

    @Override
    public void getSecondCity(GetResultCallback<SecondCity> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(secondCity);
        });
    }

    @Override
    public void setSecondCity(SecondCity secondCity, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Replaces the reference; a null argument is stored and later returned by
            // getSecondCity.
            this.secondCity = secondCity;
            callback.onSuccess();
        });
    }

}
