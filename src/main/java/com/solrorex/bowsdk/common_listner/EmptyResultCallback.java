/*
 * Callback that signals completion without a value; extends the BaseCallback marker.
 */
package com.solrorex.bowsdk.common_listner;

public interface EmptyResultCallback extends BaseCallback{
    void success();
}
