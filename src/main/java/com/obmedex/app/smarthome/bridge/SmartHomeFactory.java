/*
 * Holds one process-wide smart-home manager, swaps it when a device type is chosen, and persists
 * that choice. init(Context, type) picks a manager for the type; only MyScale maps to a dedicated
 * manager, and every other type keeps whatever manager is current. When the manager changes, init
 * releases the old one, then notifies the registered listeners and stores the type's ordinal so
 * init(Context) can restore it later. The shared empty manager is used whenever no device is
 * selected, including after release().
 */
package com.obmedex.app.smarthome.bridge;

import android.content.Context;

import com.obmedex.app.smarthome.ISmartHomeManager;
import com.obmedex.app.smarthome.empty.SmartHomeManager;
import com.obmedex.app.smarthome.myscale.MyScaleManager;

import java.util.HashSet;
import java.util.Set;

public class SmartHomeFactory {
  /**
   * This works before the next field is declared because emptySmartHomeManger has no initialiser,
   * so the object empty() creates here is not overwritten afterwards.
   */
  private static ISmartHomeManager instance = empty();
  private static ISmartHomeManager emptySmartHomeManger;
  private static Set<OnInitListener> listenerSet = new HashSet<>();

  public static ISmartHomeManager init(Context context, SmartHomeDeviceType deviceType) {
    ISmartHomeManager smartHomeManager = instance;
    if (deviceType == SmartHomeDeviceType.MyScale) {
      smartHomeManager = MyScaleManager.getInstance(context);
    }
    // Identity check: if the chosen manager is the one already held, it is not released.
    if (smartHomeManager != instance) {
      release(instance);
    }
    instance = smartHomeManager;
    // Listeners run on every init, even when the manager did not change.
    for (OnInitListener listener : listenerSet) {
      listener.onInit();
    }
    saveDeviceType(context, deviceType);
    return instance;
  }

  public static void init(Context context) {
    init(context, getDeviceType(context));
  }

  public static void release() {
    release(instance);
    instance = empty();
  }

  private static void release(ISmartHomeManager instance) {
    if (instance instanceof MyScaleManager) {
      ((MyScaleManager) instance).release();
    }
  }

  public static ISmartHomeManager instance() {
    return instance;
  }

  public static ISmartHomeManager empty() {
    if (emptySmartHomeManger == null) {
      emptySmartHomeManger = new SmartHomeManager();
    }
    return emptySmartHomeManger;
  }

  public static void registerListener(OnInitListener listener) {
    listenerSet.add(listener);
  }

  public static void unregisterListener(OnInitListener listener) {
    listenerSet.remove(listener);
  }

  private static void saveDeviceType(Context context, SmartHomeDeviceType target) {
    context.getSharedPreferences("SmartHomeFactory", Context.MODE_PRIVATE)
        .edit()
        .putInt("SmartHomeDeviceType", target.ordinal())
        .apply();
  }

  private static SmartHomeDeviceType getDeviceType(Context context) {
    int deviceType = context.getSharedPreferences("SmartHomeFactory", Context.MODE_PRIVATE)
        .getInt("SmartHomeDeviceType", 0);
    // Falls back to Empty for a stored ordinal beyond the enum, e.g. a stored 9 with seven
    // constants; the default 0 also maps to Empty.
    if (SmartHomeDeviceType.values().length <= deviceType) {
      return SmartHomeDeviceType.Empty;
    }
    return SmartHomeDeviceType.values()[deviceType];
  }

  public interface OnInitListener {
    void onInit();
  }
}
