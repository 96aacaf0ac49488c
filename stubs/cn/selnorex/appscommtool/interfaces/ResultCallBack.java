package cn.selnorex.appscommtool.interfaces;

/**
 * Stand-in for a missing part of the vendor's time adjustment SDK: the result of one run.
 */
public interface ResultCallBack {
    void onResult(int resultCode, Object[] params);
}
