package cn.selnorex.appscommtool.interfaces;

/**
 * Stand-in for a missing part of the vendor's time adjustment SDK: the steps and the reading a
 * dial detector reports.
 */
public interface DetectionCallback {
    void onResult(int step, Object[] values);
}
