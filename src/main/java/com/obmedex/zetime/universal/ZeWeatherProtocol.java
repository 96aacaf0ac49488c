/*
 * Converts a list of app weather entries into SDK weather records and sends them, with the city
 * name, in one SDK call. Each entry's type goes through a table filled on first use to a code from
 * 0 to 24. For devices whose lower-cased name does not start with "zetime", changeToZefitCode then
 * narrows that code to 0–6. A null list or one with fewer than four entries fails with code 990
 * before anything is sent.
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.ZeBleConnection;
import com.ralledex.wearable.universal.IWeatherProtocol;
import com.ralledex.wearable.universal.WeatherType;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZeWeatherProtocol implements IWeatherProtocol {

    /**
     * Filled by initializeMap on the first setWeather call and kept for this instance afterwards.
     */
    private Map<WeatherType, Integer> map = new HashMap<>();

    @Override
    public boolean isSupportSwitchUnit() {
        return true;
    }

    @Override
    public void setWeather(final List<WeatherData> weatherList, String cityName, final SetResultCallback callback) {
        if (weatherList == null) {
            if (callback != null) {
                callback.onFailed(990, "The value cannot be NULL");
            }
            return;
        }
        // Only a lower bound is checked; every entry in a longer list is converted and sent.
        if (weatherList.size() < 4) {
            if (callback != null) {
                callback.onFailed(990, "The weather data list must have at least 4 items");
            }
            return;
        }
        if (map.isEmpty()) {
            initializeMap();
        }

        List<cn.selnorex.bluetoothsdk.model.WeatherData> newList = new ArrayList<>();
        for (WeatherData data : weatherList) {
            // isDegreeOrFahrenheit true is sent as unit 0, false as 1.
            int unit = !data.isDegreeOrFahrenheit ? 1 : 0;
            // A weather type missing from the table, including null, gives null here, and unboxing
            // it into int throws NullPointerException.
            int typeCode = map.get(data.weatherType);

            if (!ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zetime")) {
                // Change the code for ZeFit
                typeCode = changeToZefitCode(typeCode);
            }

            // The SDK record takes unit, current, minimum and maximum temperature, then the type
            // code, in that order.
            newList.add(new cn.selnorex.bluetoothsdk.model.WeatherData(unit, data.currentTemp, data.minTemp, data.maxTemp, typeCode));
        }

        ResultCallBack weatherCb = new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                Log.i("SendWeather", "success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                Log.i("SendWeather", "failed");
                if (callback != null) {
                    callback.onFailed(990, "Send weather failed");
                }
            }
        };

        BluetoothSDK.sendWeather(weatherCb, newList, cityName);
    }

    /**
     * Gives each of the 25 weather types its own code from 0 to 24.
     */
    private void initializeMap() {
        map.put(WeatherType.TORNADO, 0);
        map.put(WeatherType.TYPHOON, 1);
        map.put(WeatherType.HURRICANE, 2);
        map.put(WeatherType.THUNDERSTORM, 3);
        map.put(WeatherType.RAIN_AND_SNOW, 4);
        map.put(WeatherType.UNAVAILABLE, 5);
        map.put(WeatherType.FREEZING_RAIN, 6);
        map.put(WeatherType.DRIZZLE, 7);
        map.put(WeatherType.SHOWERS, 8);
        map.put(WeatherType.SNOW_FLURRIES, 9);
        map.put(WeatherType.BLOWING_SNOW, 10);
        map.put(WeatherType.SNOW, 11);
        map.put(WeatherType.SLEET, 12);
        map.put(WeatherType.FOGGY, 13);
        map.put(WeatherType.WINDY, 14);
        map.put(WeatherType.CLOUDY, 15);
        map.put(WeatherType.NIGHT_PARTLY_CLOUDY, 16);
        map.put(WeatherType.DAY_PARTLY_CLOUDY, 17);
        map.put(WeatherType.CLEAR, 18);
        map.put(WeatherType.SUNNY, 19);
        map.put(WeatherType.THUNDERSHOWERS, 20);
        map.put(WeatherType.HOT, 21);
        map.put(WeatherType.SCATTERED_THUNDERSTORMS, 22);
        map.put(WeatherType.SNOW_SHOWERS, 23);
        map.put(WeatherType.HEAVY_SNOW, 24);
    }

    /**
     * Every code from 0 to 24 has a case, so the final return of 2 applies only to other values.
     * For example, 20 (THUNDERSHOWERS) becomes 6, 11 (SNOW) becomes 5 and 13 (FOGGY) becomes 0.
     */
    private int changeToZefitCode(int typeCode) {
        switch (typeCode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 20:
            case 22:
                return 6;
            case 9:
            case 10:
            case 11:
            case 12:
            case 23:
            case 24:
                return 5;
            case 4:
            case 6:
            case 7:
            case 8:
                return 4;
            case 14:
                return 3;
            case 5:
            case 18:
            case 19:
            case 21:
                return 2;
            case 15:
            case 16:
            case 17:
                return 1;
            case 13:
                return 0;
        }
        return 2;
    }
}
