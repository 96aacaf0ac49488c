/*
 * Assembles a fake wearable backend behind BaseWearableManager. The constructor fills the base
 * class's protocol registry with in-memory implementations, each keyed by its interface class. The
 * manager holds one Scanner and one Connection, both created with it and handed out by getScanner
 * and getConnection. enableBleNotify and initProtocol report success without doing any device
 * work.
 */
package com.ralledex.wearable.fake;

import android.content.Context;

import com.ralledex.wearable.BaseWearableManager;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;
import com.ralledex.wearable.fake.universal.ActivityTrackingProtocol;
import com.ralledex.wearable.fake.universal.AdjustTimeProtocol;
import com.ralledex.wearable.fake.universal.AnalogModeProtocol;
import com.ralledex.wearable.fake.universal.AntiLostProtocol;
import com.ralledex.wearable.fake.universal.AutoAdjustTimeProtocol;
import com.ralledex.wearable.fake.universal.BackgroundProtocol;
import com.ralledex.wearable.fake.universal.BacklightProtocol;
import com.ralledex.wearable.fake.universal.BatteryProtocol;
import com.ralledex.wearable.fake.universal.BindProtocol;
import com.ralledex.wearable.fake.universal.CalendarProtocol;
import com.ralledex.wearable.fake.universal.CalorieTypeProtocol;
import com.ralledex.wearable.fake.universal.ChallengeProtocol;
import com.ralledex.wearable.fake.universal.CityProtocol;
import com.ralledex.wearable.fake.universal.CustomWatchFaceProtocol;
import com.ralledex.wearable.fake.universal.DefaultSmsProtocol;
import com.ralledex.wearable.fake.universal.DeviceInfoProtocol;
import com.ralledex.wearable.fake.universal.FotaProtocol;
import com.ralledex.wearable.fake.universal.HandUpProtocol;
import com.ralledex.wearable.fake.universal.HeartRateHistoryProtocol;
import com.ralledex.wearable.fake.universal.HeartRateProtocol;
import com.ralledex.wearable.fake.universal.InActivityProtocol;
import com.ralledex.wearable.fake.universal.LanguageProtocol;
import com.ralledex.wearable.fake.universal.LargeTextProtocol;
import com.ralledex.wearable.fake.universal.LeftHandProtocol;
import com.ralledex.wearable.fake.universal.LinkConfirmProtocol;
import com.ralledex.wearable.fake.universal.MenuStyleProtocol;
import com.ralledex.wearable.fake.universal.MusicProtocol;
import com.ralledex.wearable.fake.universal.NoDisturbProtocol;
import com.ralledex.wearable.fake.universal.NotifyProtocol;
import com.ralledex.wearable.fake.universal.NotifySettingProtocol;
import com.ralledex.wearable.fake.universal.OpenBoxProtocol;
import com.ralledex.wearable.fake.universal.PersonalProtocol;
import com.ralledex.wearable.fake.universal.PowerOffModeProtocol;
import com.ralledex.wearable.fake.universal.RealStepProtocol;
import com.ralledex.wearable.fake.universal.RemindModeProtocol;
import com.ralledex.wearable.fake.universal.RemindProtocol;
import com.ralledex.wearable.fake.universal.ResetProtocol;
import com.ralledex.wearable.fake.universal.SecondCityProtocol;
import com.ralledex.wearable.fake.universal.SleepHistoryProtocol;
import com.ralledex.wearable.fake.universal.SleepProtocol;
import com.ralledex.wearable.fake.universal.SmsReplyProtocol;
import com.ralledex.wearable.fake.universal.SnoozeProtocol;
import com.ralledex.wearable.fake.universal.SportProtocol;
import com.ralledex.wearable.fake.universal.StepHistoryProtocol;
import com.ralledex.wearable.fake.universal.TakePhotoProtocol;
import com.ralledex.wearable.fake.universal.TargetProtocol;
import com.ralledex.wearable.fake.universal.TimeFormatProtocol;
import com.ralledex.wearable.fake.universal.TimeProtocol;
import com.ralledex.wearable.fake.universal.UnitProtocol;
import com.ralledex.wearable.fake.universal.WatchFaceProtocol;
import com.ralledex.wearable.fake.universal.WeatherProtocol;
import com.ralledex.wearable.universal.IActivityTrackingProtocol;
import com.ralledex.wearable.universal.IAdjustTimeProtocol;
import com.ralledex.wearable.universal.IAnalogModeProtocol;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol;
import com.ralledex.wearable.universal.IBackgroundProtocol;
import com.ralledex.wearable.universal.IBacklightProtocol;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.IBindProtocol;
import com.ralledex.wearable.universal.ICalendarProtocol;
import com.ralledex.wearable.universal.ICalorieTypeProtocol;
import com.ralledex.wearable.universal.IChallengeProtocol;
import com.ralledex.wearable.universal.ICityProtocol;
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
import com.ralledex.wearable.universal.IMenuStyleProtocol;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.IOpenBoxProtocol;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.IPowerOffModeProtocol;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.IRemindModeProtocol;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.ISleepProtocol;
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
    /**
     * Created along with the manager and returned by every getScanner call, so all callers share
     * one scan state and one device list.
     */
    private Scanner scanner = new Scanner();
    /**
     * Shared the same way, so the remembered device and link state persist across getConnection
     * calls.
     */
    private Connection connection = new Connection();

    public WearableManager(Context context) {
        // Each call pairs an interface class with a new fake instance. All of them are registered
        // before the constructor returns, so the registry is filled before any other method of the
        // manager can run.
        this.registerProtocol(IActivityTrackingProtocol.class, new ActivityTrackingProtocol());
        this.registerProtocol(IAnalogModeProtocol.class, new AnalogModeProtocol());
        this.registerProtocol(IAdjustTimeProtocol.class, new AdjustTimeProtocol());
        this.registerProtocol(IAnalogModeProtocol.class, new AnalogModeProtocol());
        this.registerProtocol(IAntiLostProtocol.class, new AntiLostProtocol());
        this.registerProtocol(IAutoAdjustTimeProtocol.class, new AutoAdjustTimeProtocol());
        this.registerProtocol(IBackgroundProtocol.class, new BackgroundProtocol());
        this.registerProtocol(IBacklightProtocol.class, new BacklightProtocol());
        this.registerProtocol(IBatteryProtocol.class, new BatteryProtocol());
        this.registerProtocol(IBindProtocol.class, new BindProtocol());
        this.registerProtocol(ICalendarProtocol.class, new CalendarProtocol());
        this.registerProtocol(ICalorieTypeProtocol.class, new CalorieTypeProtocol());
        this.registerProtocol(IChallengeProtocol.class, new ChallengeProtocol());
        this.registerProtocol(ICityProtocol.class, new CityProtocol());
        this.registerProtocol(ICustomWatchFaceProtocol.class, new CustomWatchFaceProtocol());
        this.registerProtocol(IDefaultSmsProtocol.class, new DefaultSmsProtocol());
        this.registerProtocol(IDeviceInfoProtocol.class, new DeviceInfoProtocol());
        this.registerProtocol(IFotaProtocol.class, new FotaProtocol());
        this.registerProtocol(IHandUpProtocol.class, new HandUpProtocol());
        this.registerProtocol(IHeartRateHistoryProtocol.class, new HeartRateHistoryProtocol());
        this.registerProtocol(IHeartRateProtocol.class, new HeartRateProtocol());
        this.registerProtocol(IInActivityProtocol.class, new InActivityProtocol());
        this.registerProtocol(ILanguageProtocol.class, new LanguageProtocol());
        this.registerProtocol(ILargeTextProtocol.class, new LargeTextProtocol());
        this.registerProtocol(ILeftHandProtocol.class, new LeftHandProtocol());
        this.registerProtocol(ILinkConfirmProtocol.class, new LinkConfirmProtocol());
        this.registerProtocol(IMenuStyleProtocol.class, new MenuStyleProtocol());
        this.registerProtocol(IMusicProtocol.class, new MusicProtocol());
        this.registerProtocol(INoDisturbProtocol.class, new NoDisturbProtocol());
        this.registerProtocol(INotifyProtocol.class, new NotifyProtocol());
        this.registerProtocol(INotifySettingProtocol.class, new NotifySettingProtocol());
        this.registerProtocol(IOpenBoxProtocol.class, new OpenBoxProtocol());
        this.registerProtocol(IPersonalProtocol.class, new PersonalProtocol());
        this.registerProtocol(IPowerOffModeProtocol.class, new PowerOffModeProtocol());
        this.registerProtocol(IRealStepProtocol.class, new RealStepProtocol());
        this.registerProtocol(IRemindModeProtocol.class, new RemindModeProtocol());
        this.registerProtocol(IRemindProtocol.class, new RemindProtocol());
        this.registerProtocol(IResetProtocol.class, new ResetProtocol());
        this.registerProtocol(ISecondCityProtocol.class, new SecondCityProtocol());
        this.registerProtocol(ISleepHistoryProtocol.class, new SleepHistoryProtocol());
        this.registerProtocol(ISleepProtocol.class, new SleepProtocol());
        this.registerProtocol(ISmsReplyProtocol.class, new SmsReplyProtocol());
        this.registerProtocol(ISnoozeProtocol.class, new SnoozeProtocol());
        this.registerProtocol(ISportProtocol.class, new SportProtocol());
        this.registerProtocol(IStepHistoryProtocol.class, new StepHistoryProtocol());
        this.registerProtocol(ITakePhotoProtocol.class, new TakePhotoProtocol());
        this.registerProtocol(ITargetProtocol.class, new TargetProtocol());
        this.registerProtocol(ITimeFormatProtocol.class, new TimeFormatProtocol());
        this.registerProtocol(ITimeProtocol.class, new TimeProtocol());
        this.registerProtocol(IUnitProtocol.class, new UnitProtocol());
        this.registerProtocol(IWatchFaceProtocol.class, new WatchFaceProtocol());
        this.registerProtocol(IWeatherProtocol.class, new WeatherProtocol());
    }

    @Override
    public IScanner getScanner() {
        return scanner;
    }

    @Override
    public IConnection getConnection() {
        return connection;
    }

    /**
     * Returns true and does nothing else.
     */
    @Override
    public boolean enableBleNotify() {
        return true;
    }

    /**
     * Returns true without reading baseBleName, so any name, including null, yields success.
     */
    @Override
    public boolean initProtocol(String baseBleName) {
        return true;
    }
}
