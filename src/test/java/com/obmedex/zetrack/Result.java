package com.obmedex.zetrack;

import com.obmedex.app.universal.JsHost;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

/** A protocol call's answer as the bridge would hand it to JavaScript. */
public class Result<T> implements SetResultCallback, GetResultCallback<T>, NotifyCallback<T> {
    public volatile boolean done;
    public volatile T value;
    public volatile int failure;
    public final List<T> notified = new ArrayList<>();

    @Override public void onSuccess() { done = true; }
    /** A list is copied: the bridge converts it at once, and some protocols clear it after. */
    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(T data) {
        value = data instanceof List ? (T) new ArrayList<>((List<?>) data) : data;
        done = true;
    }
    @Override public void onFailed(int code, String msg) { failure = code; done = true; }
    @Override public void onNotify(T data) { notified.add(data); }

    /** Idles the looper until answered or the time is over. */
    public Result<T> await(long millis) throws InterruptedException {
        for (long waited = 0; !done && waited < millis; waited += 10) {
            JsHost.idle(10);
        }
        return this;
    }
}
