/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.List;

import sdk.internal.core.util.AsyncTaskBase;

/**
 * Stand-in for the scale vendor's registration of a Wi-Fi scale with its server (its SDK
 * internals and server are not served). The server is not there, so registration is refused and
 * the scale is not added to the registered ones.
 */
class WifiRegisterTask extends AsyncTaskBase<String, Integer, CheckStatus, QNBleApi> {
    private final QNResultCallback callback;
    /**
     * The scales registered in this process; none is added, as none is registered.
     */
    private final List<String> registeredMacs;

    WifiRegisterTask(QNBleApi bleApi, QNResultCallback callback, List<String> registeredMacs) {
        super(bleApi);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected CheckStatus doInBackground(QNBleApi bleApi, String... params) {
        return CheckStatus.ERROR_REGISTER_DEVICE;
    }

    @Override
    protected void onPostExecute(QNBleApi bleApi, CheckStatus status) {
        callback.onResult(status.getCode(), status.getMsg());
    }
}
