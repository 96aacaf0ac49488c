package com.obmedex.backgroundservice;

/**
 * What the foreground service's notification shows: the activity it opens, its icons and texts,
 * and the close action.
 */
public class FrontServiceInfo {
    public Class<?> activityClass;
    public int largeIcon;
    public int smallIcon;
    public String appName;
    public String runContent;
    public int closeIcon;
    public String closeContent;

    public FrontServiceInfo(Class<?> activityClass, int largeIcon, int smallIcon, String appName, String runContent, int closeIcon, String closeContent) {
        this.activityClass = activityClass;
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
        this.appName = appName;
        this.runContent = runContent;
        this.closeIcon = closeIcon;
        this.closeContent = closeContent;
    }
}
