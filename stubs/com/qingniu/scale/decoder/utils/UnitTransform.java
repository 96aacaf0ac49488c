/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.decoder.utils;

/**
 * Stand-in for the scale vendor's unit codes (its SDK internals are not served): the enhanced
 * broadcast takes the unit as the app gives it (0 kg, 1 lb).
 */
public class UnitTransform {

    public static int bleToBroadcast(int unit) {
        return unit;
    }
}
