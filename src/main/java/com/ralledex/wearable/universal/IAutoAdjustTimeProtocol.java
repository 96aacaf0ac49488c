package com.ralledex.wearable.universal;

import android.app.Activity;
import com.ralledex.wearable.universal.callback.GetResultCallback;

/**
 * Guided automatic hand adjustment: a screen leads the user and answers with its result.
 */
public interface IAutoAdjustTimeProtocol extends IWearableProtocol {
    /**
     * Sent as its ordinal by the adjustment screen.
     */
    enum AutoAdjustTimeResult {
        SUCCESS,
        CANCEL,
        SWITCH_MANUAL
    }

    void startAutoAdjustTime(Activity activity, GetResultCallback<AutoAdjustTimeResult> callback);
}
