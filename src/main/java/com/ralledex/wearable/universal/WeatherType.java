package com.ralledex.wearable.universal;

/**
 * Weather condition of a forecast day. JavaScript sends the ordinal.
 */
public enum WeatherType {
    TORNADO,
    TYPHOON,
    HURRICANE,
    THUNDERSTORM,
    RAIN_AND_SNOW,
    UNAVAILABLE,
    FREEZING_RAIN,
    DRIZZLE,
    SHOWERS,
    SNOW_FLURRIES,
    BLOWING_SNOW,
    SNOW,
    SLEET,
    FOGGY,
    WINDY,
    CLOUDY,
    NIGHT_PARTLY_CLOUDY,
    DAY_PARTLY_CLOUDY,
    CLEAR,
    SUNNY,
    THUNDERSHOWERS,
    HOT,
    SCATTERED_THUNDERSTORMS,
    SNOW_SHOWERS,
    HEAVY_SNOW;

    /** The code JavaScript sends: the ordinal. */
    public int getValue() {
        return ordinal();
    }
}
