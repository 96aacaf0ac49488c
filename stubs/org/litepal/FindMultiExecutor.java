/*
 * Stand-in for LitePal's asynchronous find (see LitePal): the rows are read on a worker thread and
 * handed to the callback on the main thread.
 */
package org.litepal;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

public class FindMultiExecutor<T> {
    private final Class<T> modelClass;

    FindMultiExecutor(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public void listen(FindMultiCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<T> rows = LitePalSupport.query(modelClass, null, null);
            main.post(() -> callback.onFinish(rows));
        }).start();
    }
}
