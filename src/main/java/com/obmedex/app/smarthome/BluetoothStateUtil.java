package com.obmedex.app.smarthome;

import android.content.Context;

/**
 * The smart-home side's name for the wearable side's Bluetooth state watcher.
 */
public class BluetoothStateUtil extends com.ralledex.wearable.BluetoothStateUtil {
    public BluetoothStateUtil(Context context) {
        super(context);
    }
}
