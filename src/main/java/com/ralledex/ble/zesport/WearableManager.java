/*
 * Adapts BaseWearableManager to one family of BLE watches. init(context) creates a single manager
 * whose constructor sets up the shared connection and scanner, limits scanning to devices with a
 * fixed name prefix and registers an implementation for each protocol interface; instance() then
 * returns it. Many interfaces share one implementation class, grouped as settings, phone-side
 * settings, history and single-purpose protocols. enableBleNotify starts the notification streams
 * that carry device replies and pushes, and deInit disconnects.
 */
package com.ralledex.ble.zesport;

import android.content.Context;

import com.ralledex.ble.BleScanner;
import com.ralledex.ble.ZrConnectionImpl;
import com.ralledex.ble.zesport.universal.AntiLoastProtocol;
import com.ralledex.ble.zesport.universal.BatteryProtocol;
import com.ralledex.ble.zesport.universal.DeviceInfoProtocol;
import com.ralledex.ble.zesport.universal.FotaEpoProtocol;
import com.ralledex.ble.zesport.universal.HistoryProtocol;
import com.ralledex.ble.zesport.universal.MediaProtocol;
import com.ralledex.ble.zesport.universal.ObeProtocol;
import com.ralledex.ble.zesport.universal.PhoneSettingProtocol;
import com.ralledex.ble.zesport.universal.RealTimeStepProtocol;
import com.ralledex.ble.zesport.universal.SettingProtocol;
import com.ralledex.ble.zesport.universal.SportProtocol;
import com.ralledex.wearable.BaseWearableManager;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.IBackgroundProtocol;
import com.ralledex.wearable.universal.IBacklightProtocol;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.ICalendarProtocol;
import com.ralledex.wearable.universal.IChallengeProtocol;
import com.ralledex.wearable.universal.ICityProtocol;
import com.ralledex.wearable.universal.IDefaultSmsProtocol;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.ILinkConfirmProtocol;
import com.ralledex.wearable.universal.IMenuStyleProtocol;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.IOpenBoxProtocol;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.IRemindModeProtocol;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.ISnoozeProtocol;
import com.ralledex.wearable.universal.ISportProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.IWatchFaceProtocol;
import com.ralledex.wearable.universal.IWeatherProtocol;

public class WearableManager extends BaseWearableManager {

    private static WearableManager sInstance;

    /**
     * Builds the manager only on the first call; later calls return it and ignore their context.
     */
    public static WearableManager init(Context context) {
        if (sInstance == null)
            sInstance = new WearableManager(context);
        return sInstance;
    }

    /**
     * Only disconnects and forgets the device: the connection is shared with the ZeRound/ZeNeo
     * manager, which the factory initialises before it releases this one. sInstance stays set, so
     * a later init returns this same manager without re-running the constructor.
     */
    public void deInit(){
        ZrConnectionImpl.Companion.getInstance().disconnect(true);
    }

    /**
     * Returns null until init has run once.
     */
    public static WearableManager instance() {
        return sInstance;
    }

    public static String NOSUPPORT = "No Support!";


    private WearableManager(Context context) {
        // Connection and scanner get the context first; the scan filter and the protocol table are
        // set up after.
        ZrConnectionImpl.Companion.getInstance().init(context);
        BleScanner.getInstance().init(context);

        // The filter accepts a device only when it reports a name that starts with the fixed
        // prefix; devices without a name are rejected.
        BleScanner.getInstance().setDeviceFilter(device -> {
            String name = device.getName();
            if (name != null && name.startsWith("ZeSport")) {
                return true;
            }
            return false;
        });

        // Thirteen setting interfaces are served by SettingProtocol, each looked up through
        // getInstance(context).
        registerProtocol(ILinkConfirmProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(ITimeFormatProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IUnitProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(ITargetProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IHeartRateProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(ISnoozeProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IWatchFaceProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(INoDisturbProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IRemindModeProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IBacklightProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IBackgroundProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IMenuStyleProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IRemindProtocol.class, SettingProtocol.getInstance(context));

        // Firmware update is served by FotaEpoProtocol, which also takes the context.
        registerProtocol(IFotaProtocol.class, FotaEpoProtocol.getInstance(context));

        // Battery, device information and real-time steps are served by protocols whose
        // getInstance takes no context.
        registerProtocol(IBatteryProtocol.class, BatteryProtocol.getInstance());
        registerProtocol(IDeviceInfoProtocol.class, DeviceInfoProtocol.getInstance());
        registerProtocol(IRealStepProtocol.class, RealTimeStepProtocol.getInstance());

        // Thirteen phone-side interfaces, from personal data to music, are served by
        // PhoneSettingProtocol.
        registerProtocol(IPersonalProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ITimeProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ILanguageProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ICityProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IWeatherProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ICalendarProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(INotifyProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(INotifySettingProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IDefaultSmsProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IChallengeProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IResetProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ISecondCityProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IMusicProtocol.class, PhoneSettingProtocol.getInstance(context));

        // Anti-lost and open-box each have their own context-free protocol.
        registerProtocol(IAntiLostProtocol.class, AntiLoastProtocol.getInstance());
        registerProtocol(IOpenBoxProtocol.class, ObeProtocol.getInstance());

        // Five history-related interfaces are served by HistoryProtocol.
        registerProtocol(IStepHistoryProtocol.class, HistoryProtocol.getInstance(context));
        registerProtocol(ISleepHistoryProtocol.class, HistoryProtocol.getInstance(context));
        registerProtocol(IHeartRateHistoryProtocol.class, HistoryProtocol.getInstance(context));
        registerProtocol(ISmsReplyProtocol.class, HistoryProtocol.getInstance(context));
        // IChallengeProtocol is registered here a second time, after the PhoneSettingProtocol
        // entry; which one callers get depends on how registerProtocol handles a repeated
        // interface.
        registerProtocol(IChallengeProtocol.class, HistoryProtocol.getInstance(context));

        // Sport control is served by SportProtocol, which takes no context.
        registerProtocol(ISportProtocol.class, SportProtocol.getInstance());

        // Photo taking is served by MediaProtocol.
        registerProtocol(ITakePhotoProtocol.class, MediaProtocol.getInstance(context));
    }

    @Override
    public IScanner getScanner() {
        return BleScanner.getInstance();
    }

    @Override
    public IConnection getConnection() {
        return ZrConnectionImpl.Companion.getInstance();
    }

    @Override
    public boolean enableBleNotify() {
        // Settings replies, watch pushes, media controls and wake-ups all arrive as notifications.
        SettingsProperty.getInstance().startIndication();
        WatchIndicationProperty.getInstance().startIndication();
        MediaProperty.getInstance().startNotify();
        AwakenProperty.getInstance().startNotify();
        return true;
    }

    @Override
    public boolean initProtocol(String s) {
        return true;
    }
}
