package cn.selnorex.bluetoothsdk.model;

/**
 * Stand-in for the watch vendor's SDK (not served): one heart rate record kept by the watch, its
 * average in beats a minute, the timestamp in seconds.
 */
public class HeartRateData {
    public int avg;
    public long timestamp;

    public HeartRateData(long timestamp, int avg) {
        this.timestamp = timestamp;
        this.avg = avg;
    }
}
