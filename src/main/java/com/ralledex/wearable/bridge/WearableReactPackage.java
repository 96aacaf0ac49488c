/*
 * Registers this library's native modules and its single view manager with React Native.
 * createNativeModules builds a new instance of each protocol module, each utility module and
 * WearableModule, all given the same application context. WearableModule holds the current
 * wearable manager for JavaScript, while the protocol modules cover features such as battery,
 * sleep, weather and watch faces. Each module's state belongs to the instance built here, but the
 * manager chosen through WearableFactory is static and shared by all of them. createViewManagers
 * gives JavaScript the date picker view. A module that is not listed here cannot be reached from
 * JavaScript.
 */
package com.ralledex.wearable.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ralledex.wearable.bridge.protocol.ActivityTrackingProtocolModule;
import com.ralledex.wearable.bridge.protocol.AdjustTimeProtocolModule;
import com.ralledex.wearable.bridge.protocol.AnalogModeProtocolModule;
import com.ralledex.wearable.bridge.protocol.AntiLostProtocolModule;
import com.ralledex.wearable.bridge.protocol.AutoAdjustTimeProtocolModule;
import com.ralledex.wearable.bridge.protocol.BackgroundProtocolModule;
import com.ralledex.wearable.bridge.protocol.BacklightProtocolModule;
import com.ralledex.wearable.bridge.protocol.BatteryProtocolModule;
import com.ralledex.wearable.bridge.protocol.BindProtocolModule;
import com.ralledex.wearable.bridge.protocol.BodyTemperatureProtocolModule;
import com.ralledex.wearable.bridge.protocol.CalendarProtocolModule;
import com.ralledex.wearable.bridge.protocol.CalorieTypeProtocolModule;
import com.ralledex.wearable.bridge.protocol.ChallengeProtocolModule;
import com.ralledex.wearable.bridge.protocol.CityProtocolModule;
import com.ralledex.wearable.bridge.protocol.CustomWatchButtonsModule;
import com.ralledex.wearable.bridge.protocol.CustomWatchFaceProtocolModule;
import com.ralledex.wearable.bridge.protocol.DefaultSmsProtocolModule;
import com.ralledex.wearable.bridge.protocol.DeviceInfoProtocolModule;
import com.ralledex.wearable.bridge.protocol.EqualizerProtocolModule;
import com.ralledex.wearable.bridge.protocol.FotaProtocolModule;
import com.ralledex.wearable.bridge.protocol.HandUpProtocolModule;
import com.ralledex.wearable.bridge.protocol.HeartRateHistoryProtocolModule;
import com.ralledex.wearable.bridge.protocol.HeartRateProtocolModule;
import com.ralledex.wearable.bridge.protocol.InActivityProtocolModule;
import com.ralledex.wearable.bridge.protocol.LanguageProtocolModule;
import com.ralledex.wearable.bridge.protocol.LargeTextProtocolModule;
import com.ralledex.wearable.bridge.protocol.LeftHandProtocolModule;
import com.ralledex.wearable.bridge.protocol.LinkConfirmProtocolModule;
import com.ralledex.wearable.bridge.protocol.MenuStyleProtocolModule;
import com.ralledex.wearable.bridge.protocol.MusicProtocolModule;
import com.ralledex.wearable.bridge.protocol.NativeLogProtocolModule;
import com.ralledex.wearable.bridge.protocol.NoDisturbProtocolModule;
import com.ralledex.wearable.bridge.protocol.NotifyProtocolModule;
import com.ralledex.wearable.bridge.protocol.NotifySettingProtocolModule;
import com.ralledex.wearable.bridge.protocol.OpenBoxProtocolModule;
import com.ralledex.wearable.bridge.protocol.PersonalProtocolModule;
import com.ralledex.wearable.bridge.protocol.PowerOffModeProtocolModule;
import com.ralledex.wearable.bridge.protocol.RealStepProtocolModule;
import com.ralledex.wearable.bridge.protocol.RemindModeProtocolModule;
import com.ralledex.wearable.bridge.protocol.RemindOneProtocolModule;
import com.ralledex.wearable.bridge.protocol.RemindProtocolModule;
import com.ralledex.wearable.bridge.protocol.ResetProtocolModule;
import com.ralledex.wearable.bridge.protocol.SecondCityProtocolModule;
import com.ralledex.wearable.bridge.protocol.SleepHistoryProtocolModule;
import com.ralledex.wearable.bridge.protocol.SleepProtocolModule;
import com.ralledex.wearable.bridge.protocol.SmsReplyProtocolModule;
import com.ralledex.wearable.bridge.protocol.SnoozeProtocolModule;
import com.ralledex.wearable.bridge.protocol.SocialReplyProtocolModule;
import com.ralledex.wearable.bridge.protocol.SportProtocolModule;
import com.ralledex.wearable.bridge.protocol.StepHistoryProtocolModule;
import com.ralledex.wearable.bridge.protocol.TakePhotoProtocolModule;
import com.ralledex.wearable.bridge.protocol.TargetProtocolModule;
import com.ralledex.wearable.bridge.protocol.TimeFormatProtocolModule;
import com.ralledex.wearable.bridge.protocol.TimeProtocolModule;
import com.ralledex.wearable.bridge.protocol.UnitProtocolModule;
import com.ralledex.wearable.bridge.protocol.WatchFaceProtocolModule;
import com.ralledex.wearable.bridge.protocol.WeatherProtocolModule;
import com.ralledex.wearable.bridge.utilmodule.AccountMigrationProtocolModule;
import com.ralledex.wearable.bridge.utilmodule.BluetoothUtilsModule;
import com.ralledex.wearable.bridge.utilmodule.CalendarUtilsModule;
import com.ralledex.wearable.bridge.utilmodule.DatePatternUtilsModule;
import com.ralledex.wearable.bridge.utilmodule.FileUtilsModule;
import com.ralledex.wearable.bridge.utilmodule.FirebaseCloudMessageModule;
import com.ralledex.wearable.bridge.utilmodule.ForegroundServiceModule;
import com.ralledex.wearable.bridge.utilmodule.HealthProviderModule;
import com.ralledex.wearable.bridge.utilmodule.LogDataModule;
import com.ralledex.wearable.bridge.utilmodule.NotificationModule;
import com.ralledex.wearable.bridge.utilmodule.PushMessageModule;
import com.ralledex.wearable.bridge.utilmodule.TimerUtilsModule;
import com.ralledex.rndatepicker.RNDatePickerManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 这里会直接将不管是否使用的所有模块均全部初始化。
 */
public class WearableReactPackage implements ReactPackage {
    /**
     * React Native calls this when it builds its bridge, and each call creates fresh module
     * objects. A rebuilt bridge therefore gets a new WearableModule that starts on the empty
     * manager, while WearableFactory still holds the manager chosen earlier.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries. Each
        // module's getName() must be unique among registered modules, because React Native rejects
        // a duplicate name unless that module allows overriding. To add a module, import it and
        // add its constructor call here with the same reactContext; the order of the entries has
        // no effect in this code.
        return Arrays.asList(
                new EqualizerProtocolModule(reactContext),
                new ForegroundServiceModule(reactContext),
                new NotificationModule(reactContext),
                new HealthProviderModule(reactContext),
                new BluetoothUtilsModule(reactContext),
                new FileUtilsModule(reactContext),
                new DatePatternUtilsModule(reactContext),
                new TimerUtilsModule(reactContext),
                new PushMessageModule(reactContext),
                new WearableModule(reactContext),
                new CalendarUtilsModule(reactContext),
                new AccountMigrationProtocolModule(reactContext),
                new ActivityTrackingProtocolModule(reactContext),
                new AnalogModeProtocolModule(reactContext),
                new AdjustTimeProtocolModule(reactContext),
                new AntiLostProtocolModule(reactContext),
                new AutoAdjustTimeProtocolModule(reactContext),
                new BackgroundProtocolModule(reactContext),
                new BacklightProtocolModule(reactContext),
                new BatteryProtocolModule(reactContext),
                new BodyTemperatureProtocolModule(reactContext),
                new BindProtocolModule(reactContext),
                new CalendarProtocolModule(reactContext),
                new CalorieTypeProtocolModule(reactContext),
                new ChallengeProtocolModule(reactContext),
                new CityProtocolModule(reactContext),
                new CustomWatchButtonsModule(reactContext),
                new CustomWatchFaceProtocolModule(reactContext),
                new DefaultSmsProtocolModule(reactContext),
                new DeviceInfoProtocolModule(reactContext),
                new FotaProtocolModule(reactContext),
                new HandUpProtocolModule(reactContext),
                new HeartRateHistoryProtocolModule(reactContext),
                new HeartRateProtocolModule(reactContext),
                new InActivityProtocolModule(reactContext),
                new LanguageProtocolModule(reactContext),
                new LargeTextProtocolModule(reactContext),
                new LeftHandProtocolModule(reactContext),
                new LinkConfirmProtocolModule(reactContext),
                new MenuStyleProtocolModule(reactContext),
                new MusicProtocolModule(reactContext),
                new NativeLogProtocolModule(reactContext),
                new NoDisturbProtocolModule(reactContext),
                new NotifyProtocolModule(reactContext),
                new NotifySettingProtocolModule(reactContext),
                new OpenBoxProtocolModule(reactContext),
                new PersonalProtocolModule(reactContext),
                new PowerOffModeProtocolModule(reactContext),
                new RealStepProtocolModule(reactContext),
                new RemindModeProtocolModule(reactContext),
                new RemindOneProtocolModule(reactContext),
                new RemindProtocolModule(reactContext),
                new ResetProtocolModule(reactContext),
                new SecondCityProtocolModule(reactContext),
                new SleepHistoryProtocolModule(reactContext),
                new StepHistoryProtocolModule(reactContext),
                new SleepProtocolModule(reactContext),
                new SmsReplyProtocolModule(reactContext),
                new SnoozeProtocolModule(reactContext),
                new SocialReplyProtocolModule(reactContext),
                new SportProtocolModule(reactContext),
                new TakePhotoProtocolModule(reactContext),
                new TargetProtocolModule(reactContext),
                new TimeFormatProtocolModule(reactContext),
                new TimeProtocolModule(reactContext),
                new UnitProtocolModule(reactContext),
                new WatchFaceProtocolModule(reactContext),
                new WeatherProtocolModule(reactContext),
                new FirebaseCloudMessageModule(reactContext),
                new LogDataModule(reactContext)
        );
    }

    /**
     * A new RNDatePickerManager is created on every call, in the same way as the modules above.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The date picker is the one view this package gives JavaScript.
        return Collections.singletonList(new RNDatePickerManager());
    }
}
