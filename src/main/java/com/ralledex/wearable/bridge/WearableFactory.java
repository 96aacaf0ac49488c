/*
 * Holds the one process-wide wearable manager and swaps it when a device type is chosen. init
 * builds or reuses the manager for the type, releases the previous manager when it is a different
 * object, notifies every registered listener, and then saves the type's ordinal in shared
 * preferences. init(Context) reads that ordinal back to restore the last choice. Before any init,
 * and for types without a branch, the shared empty manager is current. All state is static, so
 * every caller sees the same manager.
 */
package com.ralledex.wearable.bridge;

import android.content.Context;

import com.obmedex.watch.zebuds.ZeBudsWearableManager;
import com.obmedex.zetime.ZeWearableManager;
import com.obmedex.zetrack.ZeTrackWearableManager;
import com.ralledex.ble.zesport.ZRWearbleManager;
import com.ralledex.wearable.IWearableManager;
import com.ralledex.wearable.fake.WearableManager;

import java.util.HashSet;
import java.util.Set;

public class WearableFactory {

    private static IWearableManager instance = empty();
    /**
     * Must stay without an initializer: the instance initializer above already ran empty(), and an
     * explicit "= null" here would run afterwards and drop that object. The next empty() would
     * then build a second one, and identity checks against empty() would stop matching instance.
     */
    private static IWearableManager emptyWearableManger;//来优化空的实例，使得不用每次都重新创建
    /**
     * Every listener here is called after each init; a HashSet gives no call order and ignores a
     * listener added twice.
     */
    private static Set<OnInitListener> listenerSet = new HashSet<>();

    public static IWearableManager init(Context context, DeviceType deviceType) {
        // Kept so the previous manager can be released once the new one is in place.
        IWearableManager oldInstance = instance;
        if (deviceType == DeviceType.Fake) {
            //虚拟设备
            instance = new WearableManager(context);
        } else if (deviceType == DeviceType.ZeSport) {
            instance = com.ralledex.ble.zesport.WearableManager.init(context);
            // Only this type gets a scan filter: a scanned device is listed only if its name is
            // non-null and starts with "ZeSport".
            instance.getScanner().setDeviceFilter(device -> device.getName() != null && device.getName().startsWith("ZeSport"));
        } else if (deviceType == DeviceType.ZeTime) {
            // ZeTime, ZeFit4 and ZeFit4Hr share this singleton and re-init it with another watch
            // model, so switching among them returns the same object and the release below is
            // skipped.
            ZeWearableManager manager = ZeWearableManager.getInstance();
            manager.init(context, ZeWearableManager.Watch.ZETIME);
            instance = manager;
        } else if (deviceType == DeviceType.ZeFit4) {
            ZeWearableManager manager = ZeWearableManager.getInstance();
            manager.init(context, ZeWearableManager.Watch.ZEFIT4);
            instance = manager;
        } else if (deviceType == DeviceType.ZeFit4Hr) {
            ZeWearableManager manager = ZeWearableManager.getInstance();
            manager.init(context, ZeWearableManager.Watch.ZEFIT4HR);
            instance = manager;
        } else if (deviceType == DeviceType.ZeRound3) {
            // The ZeRound3, ZeRound3Lite, ZeRound4Lite, ZeNeo and ZeNeoPlus types share this
            // singleton, re-initialized with a model value.
            instance = ZRWearbleManager.INSTANCE.init(context, ZRWearbleManager.DeviceType.ZeRound3);
        } else if (deviceType == DeviceType.ZeRound3Lite) {
            instance = ZRWearbleManager.INSTANCE.init(context, ZRWearbleManager.DeviceType.ZeRound3Lite);
        } else if (deviceType == DeviceType.ZeRound4Lite) {
            instance = ZRWearbleManager.INSTANCE.init(context, ZRWearbleManager.DeviceType.ZeRound4Lite);
        } else if (deviceType == DeviceType.ZeNeo) {
            instance = ZRWearbleManager.INSTANCE.init(context, ZRWearbleManager.DeviceType.ZeNeo);
        } else if (deviceType == DeviceType.ZeNeoPlus) {
            instance = ZRWearbleManager.INSTANCE.init(context, ZRWearbleManager.DeviceType.ZeNeoPlus);
        } else if (deviceType == DeviceType.ZeTrack) {
            ZeTrackWearableManager manager = ZeTrackWearableManager.getInstance();
            manager.init(context, ZeTrackWearableManager.Watch.ZETRACK);
            instance = manager;
        } else if (deviceType == DeviceType.ZeTrackPlus) {
            ZeTrackWearableManager manager = ZeTrackWearableManager.getInstance();
            manager.init(context, ZeTrackWearableManager.Watch.ZETRACKPLUS);
            instance = manager;
        } else if (deviceType == DeviceType.ZeBuds) {
            instance = ZeBudsWearableManager.init(context);
        } else {
            //Empty
            instance = empty();
        }
        //避免连续调用相同的对象导致释放
        if (oldInstance != instance) {
            release(oldInstance);
        }
        // Listeners run after instance is set, so instance() inside onInit already returns the new
        // manager.
        for (OnInitListener listener : listenerSet) {
            listener.onInit();
        }
        // The type is saved even when it maps to the empty manager, so init(Context) restores that
        // choice as well.
        saveDeviceType(context, deviceType);
        return instance;
    }
    /**
     * On first run nothing is saved, so the default ordinal 0 restores Empty.
     */
    public static void init(Context context) {
        init(context, getDeviceType(context));
    }

    public static void release() {
        // The saved device type is left as it is, so a later init(Context) restores the same type
        // again.
        release(instance);
        instance = empty();
    }

    /**
     * Only these four manager classes get deInit; the fake, ZeBuds and empty managers are simply
     * dropped. A null argument matches no instanceof check and does nothing.
     */
    private static void release(IWearableManager oldInstance) {
        if (oldInstance instanceof ZeWearableManager) {
            ((ZeWearableManager) oldInstance).deInit();
        }
        if (oldInstance instanceof ZeTrackWearableManager) {
            ((ZeTrackWearableManager) oldInstance).deInit();
        }
        if (oldInstance instanceof com.ralledex.ble.zesport.WearableManager) {
            ((com.ralledex.ble.zesport.WearableManager) oldInstance).deInit();
        }
        if (oldInstance instanceof ZRWearbleManager) {
            ((ZRWearbleManager) oldInstance).deInit();
        }
    }

    public static IWearableManager instance() {
        return instance;
    }

    public static IWearableManager empty() {
        if (emptyWearableManger == null) {
            emptyWearableManger = new com.ralledex.wearable.empty.WearableManager();
        }
        return emptyWearableManger;
    }

    public static void registerListener(OnInitListener l) {
        listenerSet.add(l);
    }
    public static void unregisterListener(OnInitListener l) {
        listenerSet.remove(l);
    }

    /**
     * The ordinal is stored, not the name, so it depends on DeviceType's constant order; apply()
     * writes in the background.
     */
    private static void saveDeviceType(Context context, DeviceType type) {
        context.getSharedPreferences("WearableFactory", Context.MODE_PRIVATE).edit().putInt("DeviceType", type.ordinal()).apply();
    }
    private static DeviceType getDeviceType(Context context) {
        int i = context.getSharedPreferences("WearableFactory", Context.MODE_PRIVATE).getInt("DeviceType", 0);
        // An ordinal at or past the end, for example 16 with the 16 constants now defined, falls
        // back to Empty.
        if (DeviceType.values().length <= i) {
            return DeviceType.Empty;
        }
        return DeviceType.values()[i];
    }

    /**
     * Called after every init, including when the type maps to the empty manager.
     */
    public static interface OnInitListener {
        void onInit();
    }
}
