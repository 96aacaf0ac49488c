/*
 * Holds one AnalogModeConfig in memory, logs it on every get and set, and answers through
 * Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.fake.util.LogUtil;
import com.ralledex.wearable.universal.IAnalogModeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class AnalogModeProtocol implements IAnalogModeProtocol {
    private static final String TAG = AnalogModeProtocol.class.getSimpleName();
    private AnalogModeConfig config = new AnalogModeConfig();
    @Override
    public void getAnalogMode(GetResultCallback<AnalogModeConfig> callback) {
        LogUtil.d(TAG, config);
        Delay.oneSecond(() -> {
            callback.onSuccess(config);
        });
    }

    @Override
    public void setAnalogMode(AnalogModeConfig config, SetResultCallback callback) {
        // Logs the requested config right away, before the deferred task replaces the field.
        LogUtil.d(TAG, config);
        Delay.oneSecond(() -> {
            // Stores the caller's object by reference, so later getAnalogMode calls hand back that
            // same instance.
            this.config = config;
            callback.onSuccess();
        });
    }
}
