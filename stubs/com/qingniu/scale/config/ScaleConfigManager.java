/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.config;

import com.qingniu.scale.model.BleScaleConfig;

/**
 * Stand-in for the scale vendor's scale settings holder (its SDK internals are not served): the
 * settings the next connection uses.
 */
public class ScaleConfigManager {
    private static final ScaleConfigManager instance = new ScaleConfigManager();
    private BleScaleConfig scaleConfig = new BleScaleConfig();

    public static ScaleConfigManager getInstance() {
        return instance;
    }

    public BleScaleConfig getScaleConfig() {
        return scaleConfig;
    }

    public void setScaleConfig(BleScaleConfig scaleConfig) {
        this.scaleConfig = scaleConfig;
    }
}
