/*
 * Stores a list of notification settings and reports which sources and remind modes are supported.
 * The getter hands back whatever list the setter last stored, starting from an empty list, and
 * both answer via Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.google.common.collect.Lists;
import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

public class NotifySettingProtocol implements INotifySettingProtocol {

    private List<NotifySetting> setting = new ArrayList<>();

    @Override
    public void getNotifySetting(GetResultCallback<List<NotifySetting>> callback) {
        Delay.oneSecond(() -> callback.onSuccess(setting));
    }

    @Override
    public void setNotifySetting(List<NotifySetting> builtInDataList, List<NotifySetting> appDataList, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Replaces the stored list with builtInDataList itself, not a copy, so later changes
            // the caller makes to that list show through getNotifySetting.
            this.setting = builtInDataList;
            callback.onSuccess();
        });
    }

    @Override
    public List<NotifySupportConfig> getSupportedConfigs() {
        // Builds a single EMAIL entry that lists six remind modes.
        NotifySupportConfig notifySupportConfig = new NotifySupportConfig();
        notifySupportConfig.source = NotifySource.EMAIL;
        notifySupportConfig.modes = Lists.newArrayList(RemindMode.RING
            , RemindMode.VIBRATION
            , RemindMode.RING_VIBRATION
            , RemindMode.DOUBLE_RING
            , RemindMode.DOUBLE_VIBRATION
            , RemindMode.MUTE);
        return Lists.newArrayList(notifySupportConfig);
    }
}
