/*
 * Callback that delivers one int on success; extends the BaseCallback marker.
 */
package com.solrorex.bowsdk.common_listner;

public interface IntResultCallback extends BaseCallback{
    void success(int num);
}
