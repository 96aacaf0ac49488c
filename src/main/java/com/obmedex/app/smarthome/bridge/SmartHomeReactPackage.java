/*
 * Registers the smart-home native modules with React Native so JavaScript can reach them by name,
 * and adds no view managers. createNativeModules builds a new instance of each module for the
 * given context: the core SmartHomeModule, the protocol modules, the logger switch and the two
 * bottle modules.
 */
package com.obmedex.app.smarthome.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.obmedex.app.smarthome.bridge.mybottle.BOWBLEModule;
import com.obmedex.app.smarthome.bridge.mybottle.MyBottleBleProtocolModule;
import com.obmedex.app.smarthome.bridge.protocol.SmartHomeDeviceInfoProtocolModule;
import com.obmedex.app.smarthome.bridge.protocol.SmartHomeFotaProtocolModule;
import com.obmedex.app.smarthome.bridge.protocol.SmartHomePersonalProtocolModule;
import com.obmedex.app.smarthome.bridge.protocol.SmartHomeScaleConfigProtocolModule;
import com.obmedex.app.smarthome.bridge.protocol.SmartHomeServerConfigProtocolModule;
import com.obmedex.app.smarthome.bridge.protocol.SmartHomeWiFiConfigProtocolModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SmartHomeReactPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each module must return a distinct getName(); React Native rejects duplicate module names
    // unless overriding is allowed, so adding a module means picking a new name.
    return Arrays.asList(
        new SmartHomeModule(reactContext),
        new SmartHomeFotaProtocolModule(reactContext),
        new SmartHomePersonalProtocolModule(reactContext),
        new SmartHomeDeviceInfoProtocolModule(reactContext),
        new SmartHomeServerConfigProtocolModule(reactContext),
        new SmartHomeWiFiConfigProtocolModule(reactContext),
        new SmartHomeScaleConfigProtocolModule(reactContext),
        new LOGProtocolModule(reactContext),

      //bow
        new BOWBLEModule(reactContext),
        new MyBottleBleProtocolModule<>(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
