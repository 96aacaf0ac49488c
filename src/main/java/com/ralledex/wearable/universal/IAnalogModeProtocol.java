/*
 * Reads and writes the analog display setting as one AnalogModeConfig, an int mode with a flag for
 * the dial, passed through callbacks.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * What the analog hands show.
 */
public interface IAnalogModeProtocol extends IWearableProtocol {
    class AnalogModeConfig {
        public int mode;
        public boolean hasDial;
    }

    void getAnalogMode(GetResultCallback<AnalogModeConfig> callback);

    void setAnalogMode(AnalogModeConfig config, SetResultCallback callback);
}
