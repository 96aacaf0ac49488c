/*
 * Receives raw OTA response bytes, or an int state when the update fails.
 */
package com.solrorex.bowsdk.common_listner;

public interface OtaCallback {
    void otaCallback(byte[] data);

    void otaFailed(int state);
}
