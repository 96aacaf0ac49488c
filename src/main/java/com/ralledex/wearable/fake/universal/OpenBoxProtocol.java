/*
 * Reports the box as always opened and accepts every open request. Both answers are deferred
 * through Delay.oneSecond, and no state is kept between calls.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IOpenBoxProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class OpenBoxProtocol implements IOpenBoxProtocol {

    @Override
    public void isBoxOpened(GetResultCallback<Boolean> callback) {
        Delay.oneSecond(() -> callback.onSuccess(true));
    }

    @Override
    public void setBoxOpen(SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }
}
