/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.config;

import com.qn.device.out.QNConfig;

/**
 * Stand-in for the scale vendor's config holder (its SDK internals are not served): keeps the one
 * QNConfig the SDK works with.
 */
public class ConfigHolder {
    private static final ConfigHolder instance = new ConfigHolder();
    private QNConfig config;

    public static ConfigHolder getInstance() {
        return instance;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
