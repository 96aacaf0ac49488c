/*
 * Sends a list of daily forecasts with a single city name; isSupportSwitchUnit reports
 * synchronously whether the watch accepts a unit choice.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.Date;
import java.util.List;

/**
 * Weather forecast sent to the watch.
 */
public interface IWeatherProtocol extends IWearableProtocol {
    class WeatherData {
        public Date date;
        public WeatherType weatherType;
        public int currentTemp;
        public int minTemp;
        public int maxTemp;
        /**
         * One flag per day sets the unit for current, min and max temperature alike.
         */
        public boolean isDegreeOrFahrenheit;
    }

    void setWeather(List<WeatherData> list, String cityName, SetResultCallback callback);

    boolean isSupportSwitchUnit();
}
