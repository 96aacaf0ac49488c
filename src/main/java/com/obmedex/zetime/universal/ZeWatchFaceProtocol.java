/*
 * Reads and selects watch faces through one integer id, where 1000 is added to the style when the
 * reply's flag at index 4 is 1. getWatchFace builds that id from the time-surface reply.
 * setWatchFace reverses it: ids of 1000 or more send the flag with id % 1000. Lower ids on devices
 * named "zetime#" first read the current hour mode and send it together with the face. Other
 * devices send the flag off with the id.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.ZeBleConnection;
import com.ralledex.wearable.universal.IWatchFaceProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeWatchFaceProtocol implements IWatchFaceProtocol {
    @Override
    public void setWatchFaceListener(NotifyCallback<Integer> callback) {

    }

    @Override
    public void getWatchFace(final GetResultCallback<Integer> callback) {
        BluetoothSDK.getTimeSurface(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                // With no callback, nothing is decoded.
                if (callback == null)
                    return;
                // A reply with fewer than six values calls neither onSuccess nor onFailed.
                if (objects.length >= 6) {
                    int style = (int) objects[5];
                    Integer result = null;
                    // A flag of 1 with style 3 gives 1003; any other flag gives 3.
                    if (((int) objects[4]) == 1) {
                        result = style + 1000;
                    } else {
                        result = style;
                    }
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null)
                    callback.onFailed(830, "Get watchface failed");
            }
        });
    }

    @Override
    public void setWatchFace(final int id, final SetResultCallback callback) {
        // Ids of 1000 and above take this path, so 1000 sends style 0 with the flag set.
        if (id >= 1000) {
            ResultCallBack resultCallBack = new ResultCallBack() {
                @Override
                public void onSuccess(int i, Object... objects) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFail(int i) {
                    if (callback != null)
                        callback.onFailed(330, "Set watchface failed");
                }
            };

            // The remainder keeps the last three digits, so 1007 sends 7 and 2005 sends 5.
            int id2 = id % 1000;
            BluetoothSDK.setScreenFormatAndStyle(resultCallBack, true, id2);
        } else {
            // The "zetime#" prefix is matched after lower-casing the device name.
            if (ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().startsWith("zetime#")) {
                BluetoothSDK.getTimeSurface(new ResultCallBack() {
                    @Override
                    public void onSuccess(int i, Object... objects) {
                        // A reply shorter than two values calls no callback; index 1 equal to 1
                        // means 24-hour.
                        if (objects.length >= 2) {
                            int hour = (int) objects[1];
                            boolean is24hour = hour == 1;
                            setWatchFaceWithTimeFormat(is24hour, callback, id);
                        }
                    }

                    @Override
                    public void onFail(int i) {
                        if (callback != null)
                            callback.onFailed(330, "Set watchface failed");
                    }
                });
            } else {
                ResultCallBack resultCallBack = new ResultCallBack() {
                    @Override
                    public void onSuccess(int i, Object... objects) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int i) {
                        if (callback != null)
                            callback.onFailed(330, "Set watchface failed");
                    }
                };
                BluetoothSDK.setScreenFormatAndStyle(resultCallBack, false, id);
            }
        }
    }

    private void setWatchFaceWithTimeFormat(boolean is24Hours, final SetResultCallback callback, int face) {
        ResultCallBack resultCallBack = new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null)
                    callback.onFailed(330, "Set watchface failed");
            }
        };
        // The hour mode read just before is sent back with the face, so it stays as it was.
        BluetoothSDK.setTimeFormatAndStyle(resultCallBack, is24Hours, face);
    }
}
