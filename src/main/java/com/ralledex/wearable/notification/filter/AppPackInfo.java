package com.ralledex.wearable.notification.filter;

import org.litepal.crud.LitePalSupport;

/**
 * One installed app as the notification settings keep it: its icon file, label, whether its
 * notifications reach the watch (1) or not (0), its package, and its reminder type.
 */
public class AppPackInfo extends LitePalSupport {

    private String imgUrl;
    private String appName;
    private int isEnable;
    private String packName;
    private int reminderType;

    public AppPackInfo() {
    }

    public AppPackInfo(String imgUrl, String appName, int isEnable, String packName, int reminderType) {
        this.imgUrl = imgUrl;
        this.appName = appName;
        this.isEnable = isEnable;
        this.packName = packName;
        this.reminderType = reminderType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getPackName() {
        return packName;
    }

    public int getReminderType() {
        return reminderType;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }
}
