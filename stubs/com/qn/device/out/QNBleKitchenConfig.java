/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

/**
 * Stand-in for the scale vendor's kitchen scale settings (its SDK internals are not served), written from its
 * callers: setBleKitchenDeviceConfig.
 */
public class QNBleKitchenConfig {


}
