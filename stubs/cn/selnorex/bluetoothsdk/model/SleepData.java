package cn.selnorex.bluetoothsdk.model;

/**
 * Stand-in for the watch vendor's SDK (not served): one night kept by the watch. The detail lists
 * its state changes, "yyyy-MM-dd'T'HH:mm:ss&STATE" joined by commas.
 */
public class SleepData {
    public String detail;

    public SleepData(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "SleepData{" + detail + "}";
    }
}
