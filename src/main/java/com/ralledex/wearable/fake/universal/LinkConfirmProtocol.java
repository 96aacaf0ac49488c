/*
 * Confirms a link in two deferred stages: after one delay the sender gets onSuccess, and after a
 * second, nested delay the registered listener, if any, is told true.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ILinkConfirmProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class LinkConfirmProtocol implements ILinkConfirmProtocol {

    private NotifyCallback<Boolean> callback;

    @Override
    public void sendLinkConfirm(SetResultCallback callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess();

            Delay.oneSecond(() -> {
                // The listener field is read when the inner task runs, so a listener set or
                // cleared in the meantime is the one used.
                if (this.callback != null) {
                    this.callback.onNotify(true);
                }
            });
        });
    }

    @Override
    public void setLinkConfirmListener(NotifyCallback<Boolean> callback) {
        this.callback = callback;
    }
}
