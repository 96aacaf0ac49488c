/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.constant;

/**
 * Stand-in for the scale vendor's Bluetooth states (its SDK internals are not served);
 * getCurSystemBleState answers with the position.
 */
public enum QNBLEState {
    Unknown, Unsupported, Unauthiorized, PoweredOff, PoweredOn
}
