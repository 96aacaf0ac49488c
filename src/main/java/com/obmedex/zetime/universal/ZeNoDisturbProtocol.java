/*
 * Reads and writes the device's do-not-disturb window through the Bluetooth SDK. Callers give the
 * window's start and end as single minute counts, while the SDK uses separate hour and minute
 * values. The listener method is empty, so no change notifications are delivered.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.UnitConversion;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeNoDisturbProtocol implements INoDisturbProtocol {
    @Override
    public void getNoDisturb(final GetResultCallback<NoDisturb> callback) {
        BluetoothSDK.getDoNotDisturb(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                NoDisturb noDisturb = new NoDisturb();
                int startMin = 0;
                int endMin = 0;

                Object object;
                // The values are read by position: 0 is the enabled flag, 1 and 2 are the start
                // hour and minute, and 3 and 4 are the end hour and minute. Any extra values are
                // ignored, and any missing ones leave zero. For example, [true, 22, 30, 7, 0]
                // gives startMin 1350 and endMin 420.
                int length = objects.length;
                for (int i = 0; i < length; i++) {
                    object = objects[i];
                    if (i == 0) {
                        noDisturb.isEnabled = (Boolean)object;
                    } else if (i == 1) {
                        startMin += (Integer)object * 60;
                    } else if (i == 2) {
                        startMin += (Integer)object;
                    } else if (i == 3) {
                        endMin += (Integer)object * 60;
                    } else if (i == 4) {
                        endMin += (Integer)object;
                    }
                }

                noDisturb.startMin = startMin;
                noDisturb.endMin = endMin;

                // The result is built before this check, so a null callback simply discards it.
                if (callback == null) return;
                callback.onSuccess(noDisturb);
            }

            @Override
            public void onFail(int errorId) {
                if (callback == null) return;
                // The SDK's errorId is not passed on; a fixed code of 550 is reported instead.
                callback.onFailed(550, "Get no disturb failed");
            }
        });
    }

    @Override
    public void setNoDisturb(final boolean enabled, final int startMin, final int endMin, final SetResultCallback callback) {
        // Each minute count is split into a two-element array, and the elements are passed to the
        // SDK in the same slot order that getNoDisturb reads back.
        int[] start = UnitConversion.convertMinToHourArray(startMin);
        int[] end = UnitConversion.convertMinToHourArray(endMin);
        BluetoothSDK.setDoNotDisturb(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                if (callback == null) return;
                callback.onSuccess();
            }

            @Override
            public void onFail(int errorId) {
                if (callback == null) return;
                // Failure reports a fixed code of 150, whatever the SDK's errorId is.
                callback.onFailed(150, "Set no disturb failed.");
            }
        }, enabled, start[0], start[1], end[0], end[1]);
    }

    /**
     * Empty, so registering a listener has no effect.
     */
    @Override
    public void setNoDisturbListener(final NotifyCallback<NoDisturb> callback) {

    }
}
