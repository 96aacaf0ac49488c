/*
 * Reports the watch battery level both on demand and as pushed updates, through one
 * BatteryNotifyProperty listener. getBattery stores a one-shot callback and triggers a read, while
 * setBatteryListener stores a standing listener and starts notifications. Each level that reaches
 * onBatteryChange goes to the pending one-shot callback if there is one, and otherwise to the
 * standing listener.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.zesport.BatteryNotifyProperty;
import com.ralledex.ble.zesport.listener.BatteryListener;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

public class BatteryProtocol implements IBatteryProtocol, BatteryListener {

    private static BatteryProtocol protocol;
    private BatteryNotifyProperty property = BatteryNotifyProperty.getInstance();
    private NotifyCallback<Integer> batteryNotifyCallback;
    private GetResultCallback<Integer> batteryGetCallback;

    public static BatteryProtocol getInstance() {
        if (null == protocol) {
            protocol = new BatteryProtocol();
        }
        return protocol;
    }

    private BatteryProtocol() {
        registerLisnter();
    }

    public void registerLisnter() {
        property.addListener(this);
    }

    public void unRegisterLisnter(){
        property.removeListener(this);
    }

    @Override
    public void getBattery(GetResultCallback<Integer> callback) {
        // Assigned before doRead, so a level delivered during doRead already finds it; a second
        // call before the answer replaces the first callback.
        batteryGetCallback = callback;
        property.doRead();
    }

    @Override
    public void setBatteryListener(NotifyCallback<Integer> listener) {
        batteryNotifyCallback = listener;
        property.startNotify();
    }

    @Override
    public void onBatteryChange(int level) {
        // While a read is pending, a pushed level is consumed by the read, and the standing
        // listener misses that one update.
        if (null != batteryGetCallback) {
            //此分支只执行一次 必须置空
            batteryGetCallback.onSuccess(level);
            batteryGetCallback = null;
        } else if (null != batteryNotifyCallback) {
            batteryNotifyCallback.onNotify(level);
        }
    }
}
