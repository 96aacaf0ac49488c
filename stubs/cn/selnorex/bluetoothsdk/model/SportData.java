package cn.selnorex.bluetoothsdk.model;

/**
 * Stand-in for the watch vendor's SDK (not served): one activity record kept by the watch.
 * The timestamp is in seconds, the sport time in minutes.
 */
public class SportData {
    public int step;
    public int calories;
    public int distance;
    public int sportTime;
    public long timestamp;

    public SportData(long timestamp, int step, int calories, int distance, int sportTime) {
        this.timestamp = timestamp;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.sportTime = sportTime;
    }
}
