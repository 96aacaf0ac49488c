/*
 * Reports a constant firmware version and device code. It runs an update by stepping progress from
 * 10 to 100 in tens on a Delay.loopOneSecond task, then reports result 0 with a success message.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class FotaProtocol implements IFotaProtocol {

    private ScheduledFuture scheduledFuture;
    private int progress = 0;

    @Override
    public void getFirmwareVersion(GetResultCallback<String> callback) {
        Delay.oneSecond(()->{
            callback.onSuccess("1.0.0");
        });
    }

    @Override
    public void fota(String firmwareVersion, String filePath, FotaListener fotaListener) {
        // If a run is already in progress, this call returns without ever notifying its listener.
        if (scheduledFuture != null) return;
        progress = 0;
        scheduledFuture = Delay.loopOneSecond(() -> {
            // The increment happens before the call, so the reported values are 10, 20 and so on
            // up to 100, which makes ten ticks per run.
            fotaListener.onProgress(progress+=10, 100);
            if (progress == 100) {
                fotaListener.onResult(0, "success");
                // Cancelling and clearing the handle lets the next fota call start a new run from
                // 0.
                scheduledFuture.cancel(true);
                scheduledFuture = null;
            }
        });
    }

    @Override
    public void getDeviceCode(GetResultCallback<Integer> callback) {
        Delay.oneSecond(()->{
            callback.onSuccess(10);
        });
    }
}
