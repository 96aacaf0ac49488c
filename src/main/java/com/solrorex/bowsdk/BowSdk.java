/*
 * Process-wide entry point, kept as a lazily built singleton. init passes the context to the
 * bottle and station SDK singletons and keeps it. It also installs a CrashException handler that
 * logs each reported throwable on the main thread. The scan and connect callbacks are held in
 * public fields.
 */
package com.solrorex.bowsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solrorex.bowsdk.common_listner.BleConnectCallback;
import com.solrorex.bowsdk.common_listner.BleScanResultCallback;

public class BowSdk {

    public Context bowContext;

    public BleScanResultCallback scanResultCallback;
    public BleConnectCallback bleConnectCallback;

    private static class BowBleManagerHolder {
        /**
         * Built on the first getInstance call; class initialization makes that creation happen
         * once, even across threads.
         */
        private static final BowSdk INSTANCE = new BowSdk();
    }

    private BowSdk() {
    }

    public static BowSdk getInstance() {
        return BowBleManagerHolder.INSTANCE;
    }

    /**
     * 初始化sdk
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // A null context returns before either SDK is initialized or the crash handler is
        // installed.
        if (context == null) {
            Log.e("======BowSdkLog=======", "请检查上下文传递是否为NULL");
            return;
        }
        MybottleSdk.getInstance().initBow(context);
        MyStationSdk.getInstance().initMyStationSdk(context);
        this.bowContext = context;
        installCrash();
    }


    private void installCrash() {
        CrashException.install(new CrashException.ExceptionHandler() {
            @Override
            public void handlerException(final Thread thread, final Throwable ex) {
                final Handler mainHandler;

                mainHandler = new Handler(Looper.getMainLooper());

                // The log call is posted to the main looper, so it runs on the main thread after
                // the handler returns; any error thrown while logging is swallowed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String msg = "--->CrashException:" + thread + "<---";
                            Log.e("AndroidRuntime", msg, ex);
                        } catch (Throwable e) {
                        }

                    }
                });
            }
        });
    }


    public void initScanResultCallback(BleScanResultCallback callback) {
        // Only the first callback is kept; later ones are ignored until removeScanCallback clears
        // the field.
        if (scanResultCallback == null) {
            this.scanResultCallback = callback;
        }
    }

    public void removeScanCallback() {
        scanResultCallback = null;
    }

    public void unRegisterCallBack() {
        // Removes only the crash handler; the callback fields stay set.
        CrashException.uninstall();
    }

    public void initConnectCallback(BleConnectCallback callback) {
        this.bleConnectCallback = callback;
    }
}
