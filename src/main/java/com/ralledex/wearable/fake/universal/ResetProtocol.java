/*
 * Answers a reset request by calling the callback's onSuccess from a task given to
 * Delay.oneSecond; no state changes.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ResetProtocol implements IResetProtocol {
    @Override
    public void reset(SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }
}
