/*
 * Reads the per-source alert settings as a list and writes changes by passing both the previous
 * and the desired lists. getSupportedConfigs returns synchronously which RemindMode values each
 * NotifySource allows, so a caller can offer only those.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.List;

/**
 * Which notification sources alert on the watch, and how.
 */
public interface INotifySettingProtocol extends IWearableProtocol {
    enum NotifySource {
        PHONE_CALL,
        MISSING_CALL,
        SMS,
        SOCIAL,
        EMAIL,
        CALENDAR,
        ANTI_LOST,
        TARGET
    }

    class NotifySetting {
        public NotifySource source;
        public boolean isEnable;
        public RemindMode mode;
    }

    /**
     * Lists the RemindMode choices that getSupportedConfigs reports for one source.
     */
    class NotifySupportConfig {
        public NotifySource source;
        public List<RemindMode> modes;
    }

    void getNotifySetting(GetResultCallback<List<NotifySetting>> callback);

    void setNotifySetting(List<NotifySetting> oldSettings, List<NotifySetting> newSettings, SetResultCallback callback);

    List<NotifySupportConfig> getSupportedConfigs();
}
