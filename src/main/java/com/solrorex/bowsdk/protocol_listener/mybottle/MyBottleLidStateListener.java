package com.solrorex.bowsdk.protocol_listener.mybottle;

import com.solrorex.bowsdk.common_listner.BaseCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleLidStateModel;

/**
 * Answers a lid-state read. A lid change the bottle reports by itself goes to the common listener.
 */
public interface MyBottleLidStateListener extends BaseCallback {
    void success(MyBottleLidStateModel model);
}
