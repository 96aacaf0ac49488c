/*
 * Stores one large-text flag, false at start, which is set and read through calls that each answer
 * via Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ILargeTextProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class LargeTextProtocol implements ILargeTextProtocol {

    private boolean isEnable = false;

    @Override
    public void setLargeText(boolean isEnable, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // The flag changes only when the deferred task runs, right before success is reported.
            this.isEnable = isEnable;
            callback.onSuccess();
        });
    }

    @Override
    public void getLargeText(GetResultCallback<Boolean> callback) {
        Delay.oneSecond(() -> callback.onSuccess(isEnable));
    }
}
