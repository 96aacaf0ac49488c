package cn.selnorex.bluetoothsdk.model;

/**
 * Stand-in for the watch vendor's SDK (not served): one day of the weather sent to the watch
 * (unit 0 Celsius, 1 Fahrenheit).
 */
public class WeatherData {
    public int unit;
    public int currentTemp;
    public int minTemp;
    public int maxTemp;
    public int type;

    public WeatherData(int unit, int currentTemp, int minTemp, int maxTemp, int type) {
        this.unit = unit;
        this.currentTemp = currentTemp;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.type = type;
    }
}
