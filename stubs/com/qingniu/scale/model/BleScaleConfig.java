/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.model;

/**
 * Stand-in for the scale vendor's scale settings (its SDK internals are not served), written from its
 * callers: the unit written before a connection.
 */
public class BleScaleConfig {
    private int scaleUnit;

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }
}
