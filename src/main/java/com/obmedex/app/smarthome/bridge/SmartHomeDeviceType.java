/*
 * Device kinds selectable from JavaScript; SmartHomeFactory persists their ordinals, so constant
 * order matters.
 */
package com.obmedex.app.smarthome.bridge;

public enum SmartHomeDeviceType {
  Empty,
  Fake,
  MyScale,
  MyBottle,
  MyCharger,
  MyClock,
  MyPure,
}
