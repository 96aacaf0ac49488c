/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.qnble.scanner;

/**
 * Stand-in for the scale vendor's scan settings (its SDK internals are not served): the SDK only
 * builds the default, which filters nothing out.
 */
public class ScanConfig {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
