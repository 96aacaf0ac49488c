/*
 * Marker interface with no methods, extended by the single-result callback interfaces.
 */
package com.solrorex.bowsdk.common_listner;

public interface BaseCallback {
}
