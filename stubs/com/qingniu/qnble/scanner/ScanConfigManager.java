/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.qnble.scanner;

/**
 * Stand-in for the scale vendor's scan settings holder (its SDK internals are not served).
 */
public class ScanConfigManager {
    private static final ScanConfigManager instance = new ScanConfigManager();
    private ScanConfig config = ScanConfig.builder().build();

    public static ScanConfigManager getInstance() {
        return instance;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }
}
