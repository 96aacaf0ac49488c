/*
 * Callback that delivers one String on success; extends the BaseCallback marker.
 */
package com.solrorex.bowsdk.common_listner;

public interface StringResultCallback extends BaseCallback{
    void success(String code);
}
