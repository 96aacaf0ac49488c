/*
 * Logs each weather update as the name followed by the list serialized to JSON with Gson, then
 * reports success, all from a Delay.oneSecond task. Nothing is stored.
 */
package com.ralledex.wearable.fake.universal;

import android.util.Log;

import com.google.gson.Gson;
import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IWeatherProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public class WeatherProtocol implements IWeatherProtocol {
    private static final String TAG = WeatherProtocol.class.getSimpleName();
    @Override
    public void setWeather(List<WeatherData> list, String name, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // A new Gson is built on each call; a null list serializes as the text null.
            Log.d(TAG, String.format("%s %s", name, new Gson().toJson(list)));
            callback.onSuccess();
        });
    }

    @Override
    public boolean isSupportSwitchUnit() {
        // Always true; no unit state is kept here.
        return true;
    }

}
