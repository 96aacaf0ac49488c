package com.qn.device.out;

/**
 * Stand-in for the scale vendor's kitchen scale settings (its SDK internals are not served), written from its
 * callers: setBleKitchenDeviceConfig.
 */
public class QNBleKitchenConfig {


}
