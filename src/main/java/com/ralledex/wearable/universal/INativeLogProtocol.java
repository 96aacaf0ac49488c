/*
 * Declares one call that turns native logging on or off and reports the outcome through a
 * SetResultCallback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface INativeLogProtocol extends IWearableProtocol {
    /**
     * 开启或停用原生log。
     *
     * @param callback 结果回调
     */
    void setNativeLog(boolean enable, SetResultCallback callback);
}
