/*
 * Bridges custom watch-face management to JavaScript. Faces can be set, added, deleted by name, by
 * index or all at once, and the current list, frame size and supported widgets can be read. Widget
 * configs arrive as a JavaScript array and are converted with Gson into a List of WidgetConfig
 * before reaching the protocol. Asynchronous calls settle their promise through protocol
 * callbacks. Frame size and supported widgets are read synchronously and resolved at once.
 */
package com.ralledex.wearable.bridge.protocol;

import android.graphics.Point;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.common.collect.ImmutableMap;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public class CustomWatchFaceProtocolModule extends BaseProtocolModule<ICustomWatchFaceProtocol> {
    public CustomWatchFaceProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ICustomWatchFaceProtocol> protocolClass() {
        return ICustomWatchFaceProtocol.class;
    }

    @ReactMethod
    public void setCustomWatchFace(String filePath, ReadableArray widgetConfigs, Promise promise) {
        // The anonymous TypeToken subclass keeps the List<WidgetConfig> element type at runtime,
        // so each array entry is mapped onto a WidgetConfig. Without it, Gson would produce
        // generic maps.
        protocol(promise)
                .setCustomWatchFace(
                        filePath,
                        ReactConvert.toObject(
                                widgetConfigs,
                                new TypeToken<List<ICustomWatchFaceProtocol.WidgetConfig>>() {
                                }.getType()
                        ),
                        new SetResultCallback() {
                            @Override
                            public void onSuccess() {
                                // Success carries no data, so an empty string is what JavaScript
                                // receives.
                                promise.resolve("");
                            }

                            @Override
                            public void onFailed(int errCode, String errMsg) {
                                // The numeric code becomes the rejection code as a string. For
                                // example, errCode 5 rejects with code "5" and errMsg as the
                                // message.
                                promise.reject(String.valueOf(errCode), errMsg);
                            }
                        }
                );
    }

    /**
     * @param name 本地配置对应名称
     * @param filePath  本地配置文件路径
     * @param widgetConfigs 本地[widgetConfig]
     * @param index 添加顺序
     */
    @ReactMethod
    public void addCustomWatchFace(String name,
                                   String filePath,
                                   ReadableArray widgetConfigs,
                                   int index,
                                   Promise promise) {
        // Uses the same widget conversion and hand-written callbacks as setCustomWatchFace. name
        // labels the entry, and index is passed unchanged as the order in which it is added.
        protocol(promise)
                .addCustomWatchFace(
                        name,
                        filePath,
                        ReactConvert.toObject(
                                widgetConfigs,
                                new TypeToken<List<ICustomWatchFaceProtocol.WidgetConfig>>() {
                                }.getType()
                        ),
                        index,
                        new SetResultCallback() {
                            @Override
                            public void onSuccess() {
                                promise.resolve("");
                            }

                            @Override
                            public void onFailed(int errCode, String errMsg) {
                                promise.reject(String.valueOf(errCode), errMsg);
                            }
                        });
    }

    @ReactMethod
    public void deleteCustomWatchFace(String name, Promise promise) {
        // The face is chosen by the same name given to addCustomWatchFace.
        protocol(promise)
                .deleteCustomWatchFace(
                        name,
                        CallbackHelper.setResultCallback(promise)
                );
    }

    @ReactMethod
    public void deleteCustomWatchFaceByIndex(int index, Promise promise) {
        // index is passed through as given, and no range check is made here.
        protocol(promise)
                .deleteCustomWatchFaceByIndex(
                        index,
                        CallbackHelper.setResultCallback(promise)
                );
    }

    @ReactMethod
    public void deleteAllCustomWatchFace(Promise promise) {
        protocol(promise)
                .deleteAllCustomWatchFace(
                        CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getCurrentList(Promise promise) {
        // The list is delivered through the generic result callback rather than returned directly.
        protocol(promise).getCurrentList(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void getFrameSize(Promise promise) {
        Point point = protocol(promise).getFrameSize();
        // Null when the device lacks the protocol, and the promise is already rejected.
        if (point == null) {
            return;
        }
        // The Point is reshaped into a map with named keys. For example, x 240 and y 280 resolve
        // to {width: 240, height: 280}.
        promise.resolve(
                ReactConvert.toReact(
                        ImmutableMap.of(
                                "width", point.x,
                                "height", point.y
                        )
                )
        );
    }

    @ReactMethod
    public void getSupportedWidget(Promise promise) {
        // The protocol returns the widget set directly, so it is converted and resolved without
        // waiting on a callback.
        promise.resolve(
                ReactConvert.toReact(
                        protocol(promise).getSupportedWidget()
                )
        );
    }

    @Override
    public String getName() {
        return "CustomWatchFaceProtocolModule";
    }
}
