/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

/**
 * Stand-in for the scale vendor's kitchen scale settings holder (its SDK internals are not served).
 */
class KitchenConfigManager {
    private static final KitchenConfigManager instance = new KitchenConfigManager();
    private QNBleKitchenConfig config;

    static KitchenConfigManager getInstance() {
        return instance;
    }

    void setConfig(QNBleKitchenConfig config) {
        this.config = config;
    }
}
