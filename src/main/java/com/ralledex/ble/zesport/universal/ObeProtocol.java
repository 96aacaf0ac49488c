/*
 * Implements the open-box calls by delegating to the ObeProperty singleton. isBoxOpened reads the
 * unlock status into the callback, and setBoxOpen writes the lock status. The class is a lazily
 * created singleton that holds no state besides that property.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.zesport.ObeProperty;
import com.ralledex.wearable.universal.IOpenBoxProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Open-box (lock) flag of the watch, read and set through ObeProperty.
 */
public class ObeProtocol implements IOpenBoxProtocol {

    private static ObeProtocol protocol;
    private ObeProperty property = ObeProperty.getInstance();

    public static ObeProtocol getInstance() {
        if (protocol == null) {
            protocol = new ObeProtocol();
        }
        return protocol;
    }

    private ObeProtocol() {
    }

    @Override
    public void isBoxOpened(GetResultCallback<Boolean> callback) {
        property.readUnlockStatus(callback);
    }

    @Override
    public void setBoxOpen(SetResultCallback callback) {
        property.writeLockStatus(callback);
    }
}
