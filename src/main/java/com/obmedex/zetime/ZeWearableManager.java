/*
 * Keeps one shared manager that prepares the Bluetooth link for one of three watch models,
 * registers the protocol implementations that model supports, and sets a scanner filter that
 * accepts only devices whose advertised name starts with that model's prefix. init does its
 * one-time setup only while the static flag is false: it stores the context, initializes the
 * connection and posts a sticky start event. It re-registers protocols and the filter on every
 * call, so calling init again with another Watch switches models without repeating the setup.
 * deInit drops the instance, clears the flag, withdraws the sticky start event, posts a stop event
 * and tears down the connection. Scanner and connection are served from their own singletons.
 */
package com.obmedex.zetime;

import android.content.Context;

import com.obmedex.events.StartSdkServiceEvent;
import com.obmedex.events.StopSdkServiceEvent;
import com.obmedex.zescanner.ZeBluetoothScanner;
import com.obmedex.zetime.universal.ZeActivityTrackingProtocol;
import com.obmedex.zetime.universal.ZeAdjustTimeProtocol;
import com.obmedex.zetime.universal.ZeAnalogModeProtocol;
import com.obmedex.zetime.universal.ZeAntiLostProtocol;
import com.obmedex.zetime.universal.ZeAutoAdjustTimeProtocol;
import com.obmedex.zetime.universal.ZeBacklightProtocol;
import com.obmedex.zetime.universal.ZeBatteryProtocol;
import com.obmedex.zetime.universal.ZeBindProtocol;
import com.obmedex.zetime.universal.ZeCalendarProtocol;
import com.obmedex.zetime.universal.ZeCalorieTypeProtocol;
import com.obmedex.zetime.universal.ZeCustomWatchButtonsProtocol;
import com.obmedex.zetime.universal.ZeCustomWatchFaceProtocol;
import com.obmedex.zetime.universal.ZeDefaultSmsProtocol;
import com.obmedex.zetime.universal.ZeDeviceInfoProtocol;
import com.obmedex.zetime.universal.ZeFotaProtocol;
import com.obmedex.zetime.universal.ZeHandUpProtocol;
import com.obmedex.zetime.universal.ZeHeartRateHistoryProtocol;
import com.obmedex.zetime.universal.ZeHeartRateProtocol;
import com.obmedex.zetime.universal.ZeInActivityProtocol;
import com.obmedex.zetime.universal.ZeLanguageProtocol;
import com.obmedex.zetime.universal.ZeLargeTextProtocol;
import com.obmedex.zetime.universal.ZeLeftHandProtocol;
import com.obmedex.zetime.universal.ZeLinkConfirmProtocol;
import com.obmedex.zetime.universal.ZeMusicProtocol;
import com.obmedex.zetime.universal.ZeNativeLogProtocol;
import com.obmedex.zetime.universal.ZeNoDisturbProtocol;
import com.obmedex.zetime.universal.ZeNotifyProtocol;
import com.obmedex.zetime.universal.ZeNotifySettingProtocol;
import com.obmedex.zetime.universal.ZePersonalProtocol;
import com.obmedex.zetime.universal.ZePowerOffModeProtocol;
import com.obmedex.zetime.universal.ZeRealStepProtocol;
import com.obmedex.zetime.universal.ZeRemindProtocol;
import com.obmedex.zetime.universal.ZeResetProtocol;
import com.obmedex.zetime.universal.ZeSecondCityProtocol;
import com.obmedex.zetime.universal.ZeSleepHistoryProtocol;
import com.obmedex.zetime.universal.ZeSleepProtocol;
import com.obmedex.zetime.universal.ZeSmsReplyProtocol;
import com.obmedex.zetime.universal.ZeSnoozeProtocol;
import com.obmedex.zetime.universal.ZeSocialReplyProtocol;
import com.obmedex.zetime.universal.ZeStepHistoryProtocol;
import com.obmedex.zetime.universal.ZeTakePhotoProtocol;
import com.obmedex.zetime.universal.ZeTargetProtocol;
import com.obmedex.zetime.universal.ZeTimeFormatProtocal;
import com.obmedex.zetime.universal.ZeTimeProtocol;
import com.obmedex.zetime.universal.ZeUnitProtocol;
import com.obmedex.zetime.universal.ZeWatchFaceProtocol;
import com.obmedex.zetime.universal.ZeWeatherProtocol;
import com.ralledex.wearable.BaseWearableManager;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;
import com.ralledex.wearable.universal.IActivityTrackingProtocol;
import com.ralledex.wearable.universal.IAdjustTimeProtocol;
import com.ralledex.wearable.universal.IAnalogModeProtocol;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol;
import com.ralledex.wearable.universal.IBacklightProtocol;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.IBindProtocol;
import com.ralledex.wearable.universal.ICalendarProtocol;
import com.ralledex.wearable.universal.ICalorieTypeProtocol;
import com.ralledex.wearable.universal.ICustomWatchButtonsProtocol;
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol;
import com.ralledex.wearable.universal.IDefaultSmsProtocol;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.IHandUpProtocol;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.ILargeTextProtocol;
import com.ralledex.wearable.universal.ILeftHandProtocol;
import com.ralledex.wearable.universal.ILinkConfirmProtocol;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.INativeLogProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.IPowerOffModeProtocol;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.ISleepProtocol;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.ISnoozeProtocol;
import com.ralledex.wearable.universal.ISocialReplyProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.IWatchFaceProtocol;
import com.ralledex.wearable.universal.IWeatherProtocol;

import org.greenrobot.eventbus.EventBus;

/**
 * 手表管理类
 */
public class ZeWearableManager extends BaseWearableManager {
    //手表类型
    public enum Watch{
        /**
         * Each constant picks both a protocol set in registerProtocolWithWatch and a name prefix
         * in setDeviceFilter. A new constant with no case in both switches gets no registrations
         * here, and the scanner's filter is not set for it.
         */
        ZETIME, ZEFIT4, ZEFIT4HR
    }

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread reading the
     * field outside the lock never sees a reference to a partly constructed manager.
     */
    private static volatile ZeWearableManager zeWearableManager;

    /**
     * Set only by the first init after creation or deInit. It stays null before that, which
     * getAppContext and deInit then see. A later init with a different context does not replace
     * it.
     */
    private Context context;

    /**
     * Static, so it outlives any one instance. It is cleared both when getInstance builds a new
     * manager and in deInit, so the next init after either does the full setup again.
     */
    private static boolean alreadyInitialized = false;

    /**
     * Private so instances come only from getInstance.
     */
    private ZeWearableManager() {
    }

    public static ZeWearableManager getInstance() {
        // First check without the lock keeps the common path, where the instance already exists,
        // free of synchronization.
        if (zeWearableManager == null) {
            synchronized (ZeWearableManager.class) {
                // Re-checked under the class lock because another thread may have built the
                // instance between the first check and taking the lock. Without this, two managers
                // could be created.
                if (zeWearableManager == null) {
                    zeWearableManager = new ZeWearableManager();
                    // A freshly built manager must run its one-time setup in init, whatever the
                    // flag held before.
                    alreadyInitialized = false;
                }
            }
        }
        return zeWearableManager;
    }

    /**
     * 初始化
     */
    public void init(Context context, Watch watch){
        // Only the first call after creation or deInit stores the context, initializes the
        // connection and posts the start event. Later calls skip straight to registration.
        if (!alreadyInitialized) {
            // The flag is set before the setup work, so a reentrant init during that work does not
            // repeat it.
            alreadyInitialized = true;
            // Assigned before registerProtocolWithWatch runs below, so ZeNativeLogProtocol
            // receives this context on the first call rather than null.
            this.context = context;
            // The connection is initialized before the start event is posted, so the connection is
            // prepared before the sticky event goes out.
            ZeBleConnection.getInstance().init(context);
            // Sticky, so a NotifyService that starts after this init still turns it into initSDK.
            EventBus.getDefault().postSticky(new StartSdkServiceEvent(context)); //开启service
        }
        // Runs on every init. For example, init(ctx, ZETIME) followed by init(ctx, ZEFIT4)
        // replaces the 47 ZETIME registrations with the 28 ZEFIT4 ones. The context stays the one
        // from the first call.
        registerProtocolWithWatch(watch);
        // Also runs every time, so the scanner's filter always matches the model passed most
        // recently.
        setDeviceFilter(watch);
    }

    public void deInit() {
        // The instance is cleared first, so any getInstance from here on builds a new manager
        // whose init must be called again.
        zeWearableManager = null;
        alreadyInitialized = false;
        // The sticky start event is removed before the stop event is posted. Otherwise a
        // subscriber registering later would still receive the old start event and start the
        // service again.
        EventBus.getDefault().removeStickyEvent(StartSdkServiceEvent.class);
        EventBus.getDefault().post(new StopSdkServiceEvent());
        // Uses the context stored by init, which is null if init never ran on this instance.
        ZeBleConnection.getInstance().deInitialized(context);
    }

    /**
     * 设置设备过滤器
     */
    private void setDeviceFilter(Watch watch) {
        // Each filter lowercases the advertised name and rejects devices with no name. For
        // example, "ZeTime#A1" becomes "zetime#a1" and passes ZETIME. "ZeFit4 HR#B2" fails ZEFIT4
        // because its seventh character is a space, not '#'. A Watch with no case leaves the
        // scanner's filter unchanged.
        switch (watch){
            case ZETIME:
                ZeBluetoothScanner.getInstance().setDeviceFilter(new IScanner.DeviceFilter() {
                    @Override
                    public boolean onFilter(Device device) {
                        // The null check comes first; otherwise toLowerCase would throw on devices
                        // that advertise no name.
                        return device.getName() != null && device.getName().toLowerCase().startsWith("zetime#");
                    }
                });
                break;
            case ZEFIT4:
                ZeBluetoothScanner.getInstance().setDeviceFilter(new IScanner.DeviceFilter() {
                    @Override
                    public boolean onFilter(Device device) {
                        // "zefit4#" never matches a ZeFit4 HR name, because the HR prefix has "
                        // hr" before the '#'. So the two models' filters do not overlap.
                        return device.getName() != null && device.getName().toLowerCase().startsWith("zefit4#");
                    }
                });
                break;
            case ZEFIT4HR:
                ZeBluetoothScanner.getInstance().setDeviceFilter(new IScanner.DeviceFilter() {
                    @Override
                    public boolean onFilter(Device device) {
                        // The prefix includes a space, so only names of the form "ZeFit4 HR#…"
                        // (any case) pass.
                        return device.getName() != null && device.getName().toLowerCase().startsWith("zefit4 hr#");
                    }
                });
                break;
        }
    }

    /**
     * 注册指定手表所有协议
     */
    private void registerProtocolWithWatch(Watch watch) {
        // Runs before the switch on every call, so whatever clearProtocol removes is gone before
        // the chosen model's implementations are registered.
        clearProtocol();
        switch (watch){
            // ZETIME registers 47 interfaces, the largest set. This is every interface of ZEFIT4HR
            // plus 17 found only here, among them calendar, bind, backlight, snooze, social reply
            // and custom watch buttons.
            case ZETIME:
                // Every case constructs new implementation objects on each call, so state held by
                // instances from an earlier init is not carried into the new ones.
                registerProtocol(IActivityTrackingProtocol.class, new ZeActivityTrackingProtocol());
                registerProtocol(IAdjustTimeProtocol.class, new ZeAdjustTimeProtocol());
                registerProtocol(IAntiLostProtocol.class, new ZeAntiLostProtocol());
                registerProtocol(IAnalogModeProtocol.class, new ZeAnalogModeProtocol());
                registerProtocol(IAutoAdjustTimeProtocol.class, new ZeAutoAdjustTimeProtocol());
                registerProtocol(IBacklightProtocol.class, new ZeBacklightProtocol());
                registerProtocol(IBatteryProtocol.class, new ZeBatteryProtocol());
                registerProtocol(IBindProtocol.class, new ZeBindProtocol());
                registerProtocol(ICalendarProtocol.class, new ZeCalendarProtocol());
                registerProtocol(ICalorieTypeProtocol.class, new ZeCalorieTypeProtocol());
                registerProtocol(ICustomWatchFaceProtocol.class, new ZeCustomWatchFaceProtocol());
                registerProtocol(IDefaultSmsProtocol.class, new ZeDefaultSmsProtocol());
                registerProtocol(IDeviceInfoProtocol.class, new ZeDeviceInfoProtocol());
                registerProtocol(IFotaProtocol.class, new ZeFotaProtocol());
                registerProtocol(IHandUpProtocol.class, new ZeHandUpProtocol());
                registerProtocol(IHeartRateHistoryProtocol.class, new ZeHeartRateHistoryProtocol());
                registerProtocol(IHeartRateProtocol.class, new ZeHeartRateProtocol());
                registerProtocol(IInActivityProtocol.class, new ZeInActivityProtocol());
                registerProtocol(ILanguageProtocol.class, new ZeLanguageProtocol());
                registerProtocol(ILargeTextProtocol.class, new ZeLargeTextProtocol());
                registerProtocol(ILeftHandProtocol.class, new ZeLeftHandProtocol());
                registerProtocol(ILinkConfirmProtocol.class, new ZeLinkConfirmProtocol());
                registerProtocol(IMusicProtocol.class, new ZeMusicProtocol());
                registerProtocol(INoDisturbProtocol.class, new ZeNoDisturbProtocol());
                registerProtocol(INotifyProtocol.class, new ZeNotifyProtocol());
                registerProtocol(INotifySettingProtocol.class, new ZeNotifySettingProtocol());
                registerProtocol(IPersonalProtocol.class, new ZePersonalProtocol());
                registerProtocol(IPowerOffModeProtocol.class, new ZePowerOffModeProtocol());
                registerProtocol(IRealStepProtocol.class, new ZeRealStepProtocol());
                registerProtocol(IRemindProtocol.class, new ZeRemindProtocol());
                registerProtocol(IResetProtocol.class, new ZeResetProtocol());
                registerProtocol(ISecondCityProtocol.class, new ZeSecondCityProtocol());
                registerProtocol(ISleepHistoryProtocol.class, new ZeSleepHistoryProtocol());
                registerProtocol(ISleepProtocol.class, new ZeSleepProtocol());
                registerProtocol(ISmsReplyProtocol.class, new ZeSmsReplyProtocol());
                registerProtocol(ISnoozeProtocol.class, new ZeSnoozeProtocol());
                registerProtocol(IStepHistoryProtocol.class, new ZeStepHistoryProtocol());
                registerProtocol(ITakePhotoProtocol.class, new ZeTakePhotoProtocol());
                registerProtocol(ITargetProtocol.class, new ZeTargetProtocol());
                registerProtocol(ITimeFormatProtocol.class, new ZeTimeFormatProtocal());
                registerProtocol(ITimeProtocol.class, new ZeTimeProtocol());
                registerProtocol(IUnitProtocol.class, new ZeUnitProtocol());
                registerProtocol(IWatchFaceProtocol.class, new ZeWatchFaceProtocol());
                registerProtocol(IWeatherProtocol.class, new ZeWeatherProtocol());
                registerProtocol(ISocialReplyProtocol.class, new ZeSocialReplyProtocol());
                registerProtocol(ICustomWatchButtonsProtocol.class, new ZeCustomWatchButtonsProtocol());
                // Unlike the others, this implementation takes the context; it is the field stored
                // by the first init, not necessarily the argument of the current call.
                registerProtocol(INativeLogProtocol.class, new ZeNativeLogProtocol(context));
                break;
            // ZEFIT4 registers 28 interfaces, with no heart-rate interfaces and none of the
            // ZETIME-only ones.
            case ZEFIT4:
                registerProtocol(IAntiLostProtocol.class, new ZeAntiLostProtocol());
                registerProtocol(IBatteryProtocol.class, new ZeBatteryProtocol());
                registerProtocol(ICalorieTypeProtocol.class, new ZeCalorieTypeProtocol());
                registerProtocol(IDeviceInfoProtocol.class, new ZeDeviceInfoProtocol());
                registerProtocol(IFotaProtocol.class, new ZeFotaProtocol());
                registerProtocol(ILanguageProtocol.class, new ZeLanguageProtocol());
                registerProtocol(ILinkConfirmProtocol.class, new ZeLinkConfirmProtocol());
                registerProtocol(IHandUpProtocol.class, new ZeHandUpProtocol());
                registerProtocol(IInActivityProtocol.class, new ZeInActivityProtocol());
                registerProtocol(ILeftHandProtocol.class, new ZeLeftHandProtocol());
                registerProtocol(IMusicProtocol.class, new ZeMusicProtocol());
                registerProtocol(INotifyProtocol.class, new ZeNotifyProtocol());
                registerProtocol(INotifySettingProtocol.class, new ZeNotifySettingProtocol());
                registerProtocol(IPersonalProtocol.class, new ZePersonalProtocol());
                registerProtocol(IRealStepProtocol.class, new ZeRealStepProtocol());
                registerProtocol(IRemindProtocol.class, new ZeRemindProtocol());
                registerProtocol(IResetProtocol.class, new ZeResetProtocol());
                registerProtocol(ISleepHistoryProtocol.class, new ZeSleepHistoryProtocol());
                registerProtocol(ISleepProtocol.class, new ZeSleepProtocol());
                registerProtocol(IStepHistoryProtocol.class, new ZeStepHistoryProtocol());
                registerProtocol(ITakePhotoProtocol.class, new ZeTakePhotoProtocol());
                registerProtocol(ITargetProtocol.class, new ZeTargetProtocol());
                registerProtocol(ITimeFormatProtocol.class, new ZeTimeFormatProtocal());
                registerProtocol(ITimeProtocol.class, new ZeTimeProtocol());
                registerProtocol(IUnitProtocol.class, new ZeUnitProtocol());
                registerProtocol(IWatchFaceProtocol.class, new ZeWatchFaceProtocol());
                registerProtocol(IWeatherProtocol.class, new ZeWeatherProtocol());
                // As in the other cases, this receives the stored context field rather than the
                // current init argument.
                registerProtocol(INativeLogProtocol.class, new ZeNativeLogProtocol(context));
                break;
            // ZEFIT4HR registers the same 28 interfaces as ZEFIT4 plus IHeartRateHistoryProtocol
            // and IHeartRateProtocol, 30 in all.
            case ZEFIT4HR:
                registerProtocol(IAntiLostProtocol.class, new ZeAntiLostProtocol());
                registerProtocol(IBatteryProtocol.class, new ZeBatteryProtocol());
                registerProtocol(ICalorieTypeProtocol.class, new ZeCalorieTypeProtocol());
                registerProtocol(IDeviceInfoProtocol.class, new ZeDeviceInfoProtocol());
                registerProtocol(IFotaProtocol.class, new ZeFotaProtocol());
                registerProtocol(ILanguageProtocol.class, new ZeLanguageProtocol());
                registerProtocol(ILinkConfirmProtocol.class, new ZeLinkConfirmProtocol());
                registerProtocol(IHandUpProtocol.class, new ZeHandUpProtocol());
                // These two heart-rate registrations are the only difference from the ZEFIT4 case.
                registerProtocol(IHeartRateHistoryProtocol.class, new ZeHeartRateHistoryProtocol());
                registerProtocol(IHeartRateProtocol.class, new ZeHeartRateProtocol());
                registerProtocol(IInActivityProtocol.class, new ZeInActivityProtocol());
                registerProtocol(ILeftHandProtocol.class, new ZeLeftHandProtocol());
                registerProtocol(IMusicProtocol.class, new ZeMusicProtocol());
                registerProtocol(INotifyProtocol.class, new ZeNotifyProtocol());
                registerProtocol(INotifySettingProtocol.class, new ZeNotifySettingProtocol());
                registerProtocol(IPersonalProtocol.class, new ZePersonalProtocol());
                registerProtocol(IRealStepProtocol.class, new ZeRealStepProtocol());
                registerProtocol(IRemindProtocol.class, new ZeRemindProtocol());
                registerProtocol(IResetProtocol.class, new ZeResetProtocol());
                registerProtocol(ISleepHistoryProtocol.class, new ZeSleepHistoryProtocol());
                registerProtocol(ISleepProtocol.class, new ZeSleepProtocol());
                registerProtocol(IStepHistoryProtocol.class, new ZeStepHistoryProtocol());
                registerProtocol(ITakePhotoProtocol.class, new ZeTakePhotoProtocol());
                registerProtocol(ITargetProtocol.class, new ZeTargetProtocol());
                registerProtocol(ITimeFormatProtocol.class, new ZeTimeFormatProtocal());
                registerProtocol(ITimeProtocol.class, new ZeTimeProtocol());
                registerProtocol(IUnitProtocol.class, new ZeUnitProtocol());
                registerProtocol(IWatchFaceProtocol.class, new ZeWatchFaceProtocol());
                registerProtocol(IWeatherProtocol.class, new ZeWeatherProtocol());
                // Last registration for ZEFIT4HR; there is no default case, so any other value
                // registers nothing after clearProtocol.
                registerProtocol(INativeLogProtocol.class, new ZeNativeLogProtocol(context));
                break;
        }
    }

    /**
     * Returns the context from the first init since creation or deInit, or null before any init.
     */
    public Context getAppContext() {
        return context;
    }

    @Override
    public IScanner getScanner() {
        // Delegates to the scanner singleton, whose filter setDeviceFilter installed for the last
        // model given to init.
        return ZeBluetoothScanner.getInstance();
    }

    @Override
    public IConnection getConnection() {
        // Returns the connection singleton that init initialized and deInit tears down.
        return ZeBleConnection.getInstance();
    }

    @Override
    public boolean enableBleNotify() {
        // Reports true regardless of the chosen model.
        return true;
    }

    @Override
    public boolean initProtocol(String address) {
        // Reports true for any address, including null; this manager does no per-device protocol
        // setup here.
        return true;
    }
}
