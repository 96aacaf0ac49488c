/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.constant;

/**
 * Stand-in for the scale vendor's unit marker (its SDK internals are not served); QNBleApi
 * implements it and reads none of its members.
 */
public interface QNUnit {
}
