/*
 * Sets up the ZeTrack wearable through a lazily created singleton. On init it registers one
 * protocol implementation per wearable interface, installs a name filter on the shared Bluetooth
 * scanner for the chosen watch model, initialises the shared connection, and asks for the BLE
 * service to be bound by posting an event that carries a ServiceEntity. deInit reverses this: it
 * detaches protocol event listeners, drops the singleton, de-initialises the connection and posts
 * an unbind event. The scanner and connection handed out by the base-class accessors are shared
 * singletons.
 */
package com.obmedex.zetrack;

import android.content.Context;
import android.content.Intent;

import com.obmedex.events.BindServiceWithEntityEvent;
import com.obmedex.events.UnbindServiceWithEntityEvent;
import com.obmedex.events.service.ServiceEntity;
import com.obmedex.zescanner.ZeBluetoothScanner;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.obmedex.zetrack.universal.ZeAntiLostProtocol;
import com.obmedex.zetrack.universal.ZeBaseProtocol;
import com.obmedex.zetrack.universal.ZeBatteryProtocol;
import com.obmedex.zetrack.universal.ZeBodyTempProtocol;
import com.obmedex.zetrack.universal.ZeDeviceInfoProtocol;
import com.obmedex.zetrack.universal.ZeHandUpProtocol;
import com.obmedex.zetrack.universal.ZeHeartRateHistoryProtocol;
import com.obmedex.zetrack.universal.ZeHeartRateProtocol;
import com.obmedex.zetrack.universal.ZeLanguageProtocol;
import com.obmedex.zetrack.universal.ZeNativeLogProtocol;
import com.obmedex.zetrack.universal.ZeNotifyProtocol;
import com.obmedex.zetrack.universal.ZeOtaProtocol;
import com.obmedex.zetrack.universal.ZePersonalInfoProtocol;
import com.obmedex.zetrack.universal.ZeRealStepProtocol;
import com.obmedex.zetrack.universal.ZeRemindProtocol;
import com.obmedex.zetrack.universal.ZeSettingsProtocol;
import com.obmedex.zetrack.universal.ZeSleepHistoryProtocol;
import com.obmedex.zetrack.universal.ZeSleepProtocol;
import com.obmedex.zetrack.universal.ZeStepHistoryProtocol;
import com.obmedex.zetrack.universal.ZeTakePhotoProtocol;
import com.obmedex.zetrack.universal.ZeTargetProtocol;
import com.obmedex.zetrack.universal.ZeTimeProtocol;
import com.obmedex.zetrack.universal.ZeWeatherProtocol;
import com.ralledex.wearable.BaseWearableManager;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.IBodyTemperatureProtocol;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.IHandUpProtocol;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.INativeLogProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.IRemindOneProtocol;
import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.ISleepProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.IWearableProtocol;
import com.ralledex.wearable.universal.IWeatherProtocol;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZeTrackWearableManager extends BaseWearableManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager;
     * deInit sets it back to null so the next getInstance creates a fresh one.
     */
    private volatile static ZeTrackWearableManager INSTANCE = null;

    /**
     * Created by init and carried inside the bind event; it stays null until init runs, and
     * bindBleService depends on it being set.
     */
    private ServiceEntity serviceEntity = null;

    private ZeTrackWearableManager() {
    }

    /**
     * The unlocked check skips synchronisation once the manager exists; the recheck inside the
     * lock makes two threads racing on a null INSTANCE still end up with one manager.
     */
    public static ZeTrackWearableManager getInstance() {
        if(INSTANCE == null) {
            synchronized (ZeTrackWearableManager.class) {
                if(INSTANCE == null) {
                    INSTANCE = new ZeTrackWearableManager();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public IScanner getScanner() {
        // Same scanner singleton that setDeviceFilter configures, so the filter installed by init
        // applies to scans made through this accessor.
        return ZeBluetoothScanner.getInstance();
    }

    @Override
    public IConnection getConnection() {
        return ZeTrackConnection.getInstance();
    }

    /**
     * serviceEntity must be created before bindBleService, which sets the intent on it; calling
     * init again re-registers every protocol and replaces serviceEntity with a new one.
     */
    public void init(Context context, Watch watch) {
        serviceEntity = new ServiceEntity();
        registerProtocolWithWatch(watch, context);
        setDeviceFilter(watch);
        ZeTrackConnection.getInstance().init(context);
        bindBleService(context);
    }

    /**
     * Any reference still held to this manager keeps pointing at the old object, so callers need
     * getInstance again and a fresh init afterwards.
     */
    public void deInit() {
        // The protocols of this instance stop listening, so a later instance's are the only ones.
        clearEventListener(null);
        INSTANCE = null;
        ZeTrackConnection.getInstance().deInitialized();
        EventBus.getDefault().post(new UnbindServiceWithEntityEvent());
    }

    @Override
    public boolean enableBleNotify() {
        // Always reports that BLE notifications are enabled; no state is checked.
        return true;
    }

    public ServiceEntity getServiceEntity() {
        return serviceEntity;
    }

    /**
     * Wraps an explicit intent for ZhBraceletService in the shared ServiceEntity and posts it on
     * the default EventBus instead of binding here; init must have created serviceEntity first.
     */
    public void bindBleService(Context context) {
        Intent gattServiceIntent = new Intent(context, ZhBraceletService.class);
        serviceEntity.setIntent(gattServiceIntent);
        EventBus.getDefault().post(new BindServiceWithEntityEvent(serviceEntity));
    }

    /**
     * Rebuilds the protocol set for the given watch model, using the context for the
     * implementations that take one.
     */
    private void registerProtocolWithWatch(Watch watch, Context context) {
        // Drop the event bus listeners of the previously registered protocols
        clearEventListener(watch);

        // Runs after the listener cleanup, so the previously registered protocols are still in the
        // map when clearEventListener walks it.
        clearProtocol();
        // Each interface gets its own new instance; the six settings-type interfaces (inactivity,
        // notify settings, reset, time format, unit, no-disturb) each receive a separate
        // ZeSettingsProtocol rather than one shared object.
        registerProtocol(IAntiLostProtocol.class, new ZeAntiLostProtocol());
        registerProtocol(IBatteryProtocol.class, new ZeBatteryProtocol());
        registerProtocol(IDeviceInfoProtocol.class, new ZeDeviceInfoProtocol());
        registerProtocol(IFotaProtocol.class, new ZeOtaProtocol(context));
        registerProtocol(ILanguageProtocol.class, new ZeLanguageProtocol());
        registerProtocol(IInActivityProtocol.class, new ZeSettingsProtocol(context));
        registerProtocol(INotifyProtocol.class, new ZeNotifyProtocol(context));
        registerProtocol(INotifySettingProtocol.class, new ZeSettingsProtocol(context));
        registerProtocol(IPersonalProtocol.class, new ZePersonalInfoProtocol(context));
        registerProtocol(IRealStepProtocol.class, new ZeRealStepProtocol());
        registerProtocol(IStepHistoryProtocol.class, new ZeStepHistoryProtocol(context));
        registerProtocol(IRemindOneProtocol.class, new ZeRemindProtocol(context));
        registerProtocol(IResetProtocol.class, new ZeSettingsProtocol(context));
        registerProtocol(ISleepHistoryProtocol.class, new ZeSleepHistoryProtocol(context));
        registerProtocol(ISleepProtocol.class, new ZeSleepProtocol(context));
        registerProtocol(ITakePhotoProtocol.class, new ZeTakePhotoProtocol());
        registerProtocol(ITargetProtocol.class, new ZeTargetProtocol(context));
        registerProtocol(ITimeFormatProtocol.class, new ZeSettingsProtocol(context));
        registerProtocol(ITimeProtocol.class, new ZeTimeProtocol());
        registerProtocol(IWeatherProtocol.class, new ZeWeatherProtocol());

        registerProtocol(IHeartRateHistoryProtocol.class, new ZeHeartRateHistoryProtocol(context));
        registerProtocol(IHeartRateProtocol.class, new ZeHeartRateProtocol(context));
        registerProtocol(IUnitProtocol.class, new ZeSettingsProtocol(context));
        registerProtocol(IHandUpProtocol.class, new ZeHandUpProtocol(context));
        registerProtocol(INoDisturbProtocol.class, new ZeSettingsProtocol(context));
        registerProtocol(INativeLogProtocol.class, new ZeNativeLogProtocol(context));

        // Just ZEtrackPlus watch
        if (watch == Watch.ZETRACKPLUS) {
            // On ZETRACK no IBodyTemperatureProtocol is added by this method.
            registerProtocol(IBodyTemperatureProtocol.class, new ZeBodyTempProtocol(context));
        }
    }

    /**
     * Asks each registered protocol that is a ZeBaseProtocol to unregister from the event bus if
     * needed, and leaves other protocol types alone; the watch argument is not read, which is why
     * deInit can pass null.
     */
    private void clearEventListener(Watch watch) {
        Map<Class,IWearableProtocol> protocolMap = getProtocolMap();
        if (protocolMap.size() > 0) {
            for (IWearableProtocol protocol : protocolMap.values()) {
                if (protocol instanceof ZeBaseProtocol) {
                    ((ZeBaseProtocol)protocol).unregisterEventBusIfNeeded();
                }
            }
        }
    }

    @Override
    public boolean initProtocol(String protocolName) {
        // Accepts any protocol name and does no work; the protocols are already built in
        // registerProtocolWithWatch.
        return true;
    }

    /**
     * Installs a name-prefix filter on the shared scanner; names are lowercased before the check,
     * so case does not matter, and devices with no name are rejected.
     */
    private void setDeviceFilter(Watch watch) {
        switch (watch) {
            case ZETRACK:
                ZeBluetoothScanner.getInstance().setDeviceFilter(new IScanner.DeviceFilter() {
                    @Override
                    public boolean onFilter(Device device) {
                        // For example "ZeTrack_A1" lowercases to "zetrack_a1" and passes, while
                        // "ZeTrack+_A1" fails because its eighth character is "+", so plus models
                        // are not picked up in ZETRACK mode.
                        return device.getName() != null && device.getName().toLowerCase().startsWith("zetrack_");
                    }
                });
                break;
            case ZETRACKPLUS:
                ZeBluetoothScanner.getInstance().setDeviceFilter(new IScanner.DeviceFilter() {
                    @Override
                    public boolean onFilter(Device device) {
                        // Matches names such as "ZETRACK+_07"; plain "zetrack_" names are
                        // excluded.
                        return device.getName() != null && device.getName().toLowerCase().startsWith("zetrack+_");
                    }
                });
                break;
        }
    }

    /**
     * Watch model passed to init; it selects the scanner name prefix and whether body temperature
     * is registered.
     */
    public static enum Watch {
        ZETRACK,
        ZETRACKPLUS,
    }
}
