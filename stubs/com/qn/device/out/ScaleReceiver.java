/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.listener.QNWspScaleDataListener;

/**
 * Stand-in for the scale vendor's scale event receiver (its SDK internals are not served): hands
 * the scale services' event, serial number, location and reset broadcasts to the data listener.
 */
class ScaleReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    ScaleReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    void setDevice(QNBleDevice device) {
        this.device = device;
    }

    void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            return;
        }
        if (!(listener instanceof QNWspScaleDataListener)) {
            listener.onScaleEventChange(device, intent.getIntExtra("event", 0));
            return;
        }
        QNWspScaleDataListener wspListener = (QNWspScaleDataListener) listener;
        switch (action) {
            case "com.qingniu.scale.constant.BROADCAST_GET_SN":
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN":
                wspListener.wspReadSnComplete(device, intent.getStringExtra("sn"));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA":
                wspListener.wspRegisterUserComplete(device, user);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION":
                wspListener.wspLocationSyncStatus(device, intent.getBooleanExtra("success", false));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT":
                wspListener.wspRestoreFactorySettings(device, intent.getBooleanExtra("success", false));
                break;
            default:
                listener.onScaleEventChange(device, intent.getIntExtra("event", 0));
                break;
        }
    }
}
