/*
 * Bridges notification-forwarding settings to JavaScript. It checks whether the notification
 * service is enabled, opens its settings screen, and reads and edits the per-app entries held by
 * the AppPackFilter singleton. The edit methods resolve null right after handing the change to
 * AppPackFilter. getAllApplication resolves only from AppPackFilter's callback.
 */
package com.ralledex.wearable.bridge.utilmodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.notification.NotificationUtils;
import com.ralledex.wearable.notification.filter.AppPackFilter;
import com.ralledex.wearable.notification.filter.AppPackInfo;

import java.util.ArrayList;
import java.util.List;

public class NotificationModule extends ReactContextBaseJavaModule {


    public NotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @ReactMethod
    public void isNotificationEnabled(Promise promise) {
        boolean enabled = NotificationUtils.isServiceEnabled(getReactApplicationContext());
        promise.resolve(enabled);
    }

    @ReactMethod
    public void openNotificationSetting(Promise promise) {
        // With no activity the promise still resolves null, so JavaScript cannot tell whether the
        // screen opened.
        if (getCurrentActivity() == null) {
            promise.resolve(null);
            return;
        }
        NotificationUtils.openSetting(getCurrentActivity());
        promise.resolve(null);
    }

    @Override
    public String getName() {
        return "NotificationModule";
    }

    /**
     * JavaScript-facing copy of an AppPackInfo, turned into a React value by ReactConvert.toReact.
     */
    private static class RnAppPackInfo {
        public String packageName;
        public String appName;
        public boolean isEnable;
        public String icon;
        public int reminderType;
    }


    @ReactMethod
    public void getAllApplication(Promise promise) {
        // The promise is resolved inside the callback, so it stays pending until AppPackFilter
        // calls back.
        AppPackFilter.getInstance().getAllNotification(appPackInfoList -> {
            List<RnAppPackInfo> packInfoList = new ArrayList<>();
            for (AppPackInfo appPackInfo : appPackInfoList) {
                packInfoList.add(appPackInfoToRn(appPackInfo));
            }
            promise.resolve(ReactConvert.toReact(packInfoList));
        });
    }

    private RnAppPackInfo appPackInfoToRn(AppPackInfo info) {
        RnAppPackInfo out = new RnAppPackInfo();
        out.packageName = info.getPackName();
        out.appName = info.getAppName();
        // The stored flag is an integer; any nonzero value counts as enabled.
        out.isEnable = info.getIsEnable() != 0;
        out.icon = info.getImgUrl();
        out.reminderType = info.getReminderType();
        return out;
    }

    @ReactMethod
    public void enableNotification(String packageName, boolean isEnable, Promise promise) {
        AppPackFilter.getInstance().changeOpenStatus(isEnable, packageName);
        promise.resolve(null);
    }

    @ReactMethod
    public void enableAllNotification(boolean isEnable, Promise promise) {
        AppPackFilter.getInstance().switchAll(isEnable);
        promise.resolve(null);
    }

    @ReactMethod
    public void setReminderType(String packageName, int reminderType, Promise promise) {
        AppPackFilter.getInstance().setReminderType(reminderType, packageName);
        promise.resolve(null);
    }
}
