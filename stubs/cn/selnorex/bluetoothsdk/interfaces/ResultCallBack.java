package cn.selnorex.bluetoothsdk.interfaces;

/**
 * Stand-in for the watch vendor's SDK (not served): the answer to one command, or the events of a
 * listener, as the project's callers read them (a code and the values of the reply).
 */
public interface ResultCallBack {
    void onSuccess(int code, Object[] values);

    void onFail(int code);
}
