/*
 * Keeps one power-off mode, HANDS_RUNNING until set, with a getter and a setter that both answer
 * via Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IPowerOffModeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class PowerOffModeProtocol implements IPowerOffModeProtocol {

    private PowerOffMode mode = PowerOffMode.HANDS_RUNNING;

    @Override
    public void getPowerOffMode(GetResultCallback<PowerOffMode> callback) {
        Delay.oneSecond(() -> callback.onSuccess(mode));
    }

    @Override
    public void setPowerOffMode(PowerOffMode mode, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Any value, null included, is stored as given and returned by later getPowerOffMode
            // calls.
            this.mode = mode;
            callback.onSuccess();
        });
    }
}
