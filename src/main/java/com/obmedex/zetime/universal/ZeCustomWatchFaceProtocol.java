/*
 * Sets, records and deletes custom watch faces on the connected watch through BluetoothSDK.
 * Setting a face first reads the serial number to build a device id, then turns the widget list
 * into per-type byte pairs and sends them all in one setCustomizeWatchFace call.
 * addCustomWatchFace wraps that call and, on success, stores the image under the caller's index in
 * the faces map. getCurrentList and deleteCustomWatchFaceByIndex read that map. The delete methods
 * remove map entries only after the watch confirms. The map lives only in this instance, so a new
 * instance starts with an empty list.
 */
package com.obmedex.zetime.universal;

import android.graphics.Point;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.ZeBleConnection;
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZeCustomWatchFaceProtocol implements ICustomWatchFaceProtocol {
    /**
     * The faces added through addCustomWatchFace, by their index, in the order they were added.
     */
    private final Map<Integer, String> faces = new LinkedHashMap<>();

    @Override
    public void setCustomWatchFace(String watchFace, List<WidgetConfig> widgets, SetResultCallback callback) {
        // The name is read before the serial request, so a device must be connected, and its name
        // needs at least five characters for the suffix taken below.
        final String currentDeviceName = ZeBleConnection.getInstance().getCurrentDevice().getName();
        BluetoothSDK.getSN(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                String deviceId = "";
                String sn = (String) objects[0];
                // The serial needs at least 7 characters, and characters 5 and 6 choose the
                // prefix. For example, code "35" with a name ending in "A1B2C" gives "07BA1B2C".
                // An unmatched code leaves deviceId empty, and the face is still sent.
                if (sn.substring(5, 7).equals("35")) {
                    deviceId = "07B" + currentDeviceName.substring(currentDeviceName.length() - 5);
                } else if (sn.substring(5, 7).equals("31")) {
                    deviceId = "07A" + currentDeviceName.substring(currentDeviceName.length() - 5);
                } else if (sn.substring(5, 7).equals("33")) {
                    deviceId = "28Q" + currentDeviceName.substring(currentDeviceName.length() - 5);
                } else if (sn.substring(5, 7).equals("34")) {
                    deviceId = "38Q" + currentDeviceName.substring(currentDeviceName.length() - 5);
                }
                customWatchFace(deviceId, watchFace, widgets, callback);
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    // A failed serial read reports the same 1050 error as a failed send, so
                    // callers cannot tell the two apart.
                    callback.onFailed(1050, "Set customize watchface failed");
                }
            }
        });
    }

    @Override
    public void addCustomWatchFace(String name, String image, List<WidgetConfig> widgets, int index, SetResultCallback setResultCallback) {
        // The watch adds a face when it is set; the index is kept to find the face again.
        setCustomWatchFace(image, widgets, new SetResultCallback() {
            @Override
            public void onSuccess() {
                // The index is recorded only after the watch accepts the face, so a failed add
                // leaves the list unchanged.
                faces.put(index, image);
                if (setResultCallback != null) {
                    setResultCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String error) {
                if (setResultCallback != null) {
                    setResultCallback.onFailed(errorCode, error);
                }
            }
        });
    }

    @Override
    public void getCurrentList(GetResultCallback<List<Integer>> callback) {
        if (callback != null) {
            // Callers get a copy of the indexes in insertion order, so changing the returned list
            // does not touch the map.
            callback.onSuccess(new ArrayList<>(faces.keySet()));
        }
    }

    @Override
    public void deleteCustomWatchFaceByIndex(int index, SetResultCallback setResultCallback) {
        // An index that was never recorded fails at once with 1230 and sends nothing to the watch.
        if (!faces.containsKey(index)) {
            if (setResultCallback != null) {
                setResultCallback.onFailed(1230, "Delete one watchface failed");
            }
            return;
        }
        // The delete goes by the stored image string, so on success every index holding that same
        // image is dropped, not only this one.
        deleteCustomWatchFace(faces.get(index), setResultCallback);
    }

    private void customWatchFace(String deviceId, String watchFace, List<WidgetConfig> widgets, SetResultCallback callback) {
        // A null widget list becomes a list with one default WidgetConfig, so the call still goes
        // ahead with whatever that default holds.
        if (widgets == null) {
            widgets = new ArrayList<>();
            WidgetConfig config = new WidgetConfig();
            widgets.add(config);
        }
        // Each position stays null when its widget is absent, and the null is passed to the SDK.
        // If a type appears twice, the later entry wins.
        byte[] heartRateWidgetPosition = null;
        byte[] calorieWidgetPosition = null;
        byte[] stepWidgetPosition = null;
        byte[] distanceWidgetPosition = null;
        byte[] dateWidgetPosition = null;
        byte[] weatherWidgetPosition = null;
        byte[] batteryWidgetPosition = null;
        byte[] activeMinutePosition = null;
        byte[] homeTimeZonePosition = null;
        boolean showSecond = false;
        for (WidgetConfig widgetConfig : widgets) {
            if (widgetConfig.type == null) {
                continue;
            }
            switch (widgetConfig.type) {
                case HEART_RATE:
                    // The casts keep only the low 8 bits, so posX 200 is sent as the byte 0xC8
                    // (-56 as a signed byte).
                    heartRateWidgetPosition = new byte[]{(byte) widgetConfig.posX, (byte) widgetConfig.posY};
                    break;
                case STEP:
                    stepWidgetPosition = new byte[]{(byte) widgetConfig.posX, (byte) widgetConfig.posY};
                    break;
                case CALORIE:
                    calorieWidgetPosition = new byte[]{(byte) widgetConfig.posX, (byte) widgetConfig.posY};
                    break;
                case DISTANCE:
                    distanceWidgetPosition = new byte[]{(byte) widgetConfig.posX, (byte) widgetConfig.posY};
                    break;
                case DATE:
                    dateWidgetPosition = new byte[]{(byte) widgetConfig.posX, (byte) widgetConfig.posY};
                    break;
                case WEATHER:
                    weatherWidgetPosition = new byte[]{(byte) widgetConfig.posX, (byte) widgetConfig.posY};
                    break;
                case BATTERY:
                    batteryWidgetPosition = new byte[]{(byte) widgetConfig.posX, (byte) widgetConfig.posY};
                    break;
                case ACTIVE_MINUTE:
                    activeMinutePosition = new byte[]{(byte) widgetConfig.posX, (byte) widgetConfig.posY};
                    break;
                case HOME_TIME_ZONE:
                    // The home time zone sends a position code and a color code instead of
                    // coordinates. For example, BOTTOM with RED gives {1, 2}.
                    homeTimeZonePosition = new byte[]{
                            (byte) getHomeTimeZonePos(widgetConfig.predefinePosition),
                            (byte) getHomeTimeZoneColor(widgetConfig.predefineColor)};
                    break;
                case SECOND_POINT:
                    // The second hand has no position and only sets a flag. DIAL, which
                    // getSupportedWidget lists, has no case here and sends nothing.
                    showSecond = true;
                    break;
                default:
            }
        }

        // The widget arrays and the fixed -1 and 180 arguments are positional and must stay in the
        // order setCustomizeWatchFace expects.
        BluetoothSDK.setCustomizeWatchFace(
                new ResultCallBack() {
                    @Override
                    public void onSuccess(int i, Object[] objects) {
                        // Only result codes 175 and 167 report success. Any other code reaching
                        // onSuccess leaves the callback uncalled.
                        if (i == 175) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        if (i == 167) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onFail(int i) {
                        if (callback != null) {
                            callback.onFailed(1050, "Set customize watchface failed");
                        }
                    }
                },
                deviceId,
                -1,
                watchFace,
                180,
                heartRateWidgetPosition,
                stepWidgetPosition, calorieWidgetPosition
                , distanceWidgetPosition,
                dateWidgetPosition, -1,
                weatherWidgetPosition, showSecond,
                batteryWidgetPosition,
                activeMinutePosition, homeTimeZonePosition);
    }

    @Override
    public void deleteCustomWatchFace(String watchFace, SetResultCallback callback) {
        BluetoothSDK.deleteOneCustomizeWatchFace(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                // Every index that maps to this image is removed. A face that was never recorded
                // is still deleted on the watch, and the map is left as it was.
                faces.values().removeIf(face -> face.equals(watchFace));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(1230, "Delete one watchface failed");
                }

            }
        }, watchFace);
    }

    @Override
    public void deleteAllCustomWatchFace(SetResultCallback callback) {
        BluetoothSDK.deleteAllCustomizeWatchFace(new ResultCallBack() {
            @Override
            public void onSuccess(int index, Object[] results) {
                // All recorded indexes are cleared, but only once the watch confirms the delete.
                faces.clear();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int index) {
                if (callback != null) {
                    callback.onFailed(1220, "Delete all watchface failed");
                }
            }
        });
    }

    @Override
    public Point getFrameSize() {
        // The frame size is fixed at 240 by 240 and is not asked of the device.
        return new Point(240, 240);
    }

    @Override
    public List<WidgetType> getSupportedWidget() {
        List<WidgetType> widgetList = new ArrayList<>();
        widgetList.add(WidgetType.CALORIE);
        widgetList.add(WidgetType.BATTERY);
        widgetList.add(WidgetType.DIAL);
        widgetList.add(WidgetType.HEART_RATE);
        widgetList.add(WidgetType.STEP);
        widgetList.add(WidgetType.DISTANCE);
        widgetList.add(WidgetType.WEATHER);
        widgetList.add(WidgetType.DATE);
        widgetList.add(WidgetType.HOME_TIME_ZONE);
        widgetList.add(WidgetType.ACTIVE_MINUTE);
        widgetList.add(WidgetType.SECOND_POINT);
        return widgetList;
    }

    // 1 - bottom, anything else - top
    private int getHomeTimeZonePos(WidgetPosition widgetPosition) {
        int devicePos = 0;
        // TOP, null and any other position all give 0.
        if (widgetPosition == WidgetPosition.BOTTOM) {
            devicePos = 1;
        }
        return devicePos;
    }

    /*
     * 1-black, 2-red, 3-orange, 4-green, 5-blue, 6-purple, 7-pink, 0-not shown
     */
    private int getHomeTimeZoneColor(WidgetColor widgetColor) {
        int devicePos = 0;
        // Switching on a null enum throws NullPointerException, so a HOME_TIME_ZONE widget needs a
        // predefineColor.
        switch (widgetColor) {
            case BLACK:
                devicePos = 1;
                break;
            case RED:
                devicePos = 2;
                break;
            case ORANGE:
                devicePos = 3;
                break;
            case GREEN:
                devicePos = 4;
                break;
            case BLUE:
                devicePos = 5;
                break;
            case PURPLE:
                devicePos = 6;
                break;
            case PINK:
                devicePos = 7;
                break;
            default:
                break;
        }
        return devicePos;
    }
}
