/*
 * Both bind calls change no state and only report success through Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IBindProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class BindProtocol implements IBindProtocol {
    @Override
    public void startQrBind(SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void endBind(SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }
}
