/*
 * A receiver for the adapter's state-change broadcast is registered only while a listener is set.
 * isBluetoothOpen reads the default adapter directly and needs no listener.
 */
package com.ralledex.wearable;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells whether the phone's Bluetooth is on, and reports each switch on or off to its listener.
 */
public class BluetoothStateUtil {
    public interface OnBluetoothStateChangeListener {
        void onBluetoothStateChanged(boolean open);
    }

    /**
     * The application context is used when there is one, so the registration does not hold an
     * activity.
     */
    private final Context context;
    private OnBluetoothStateChangeListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // TURNING_ON, TURNING_OFF and a missing extra (the ERROR default) are dropped, so the
            // listener hears only the final on or off.
            if (listener != null && (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF)) {
                listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
            }
        }
    };

    public BluetoothStateUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isBluetoothOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without an adapter counts as off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * A listener starts watching the Bluetooth state; null stops it.
     */
    public void setBluetoothStateListener(OnBluetoothStateChangeListener listener) {
        // Only the change from no listener to one registers, and only the change back unregisters.
        // Swapping one listener for another keeps the single registration, and the receiver is
        // never unregistered twice, which would throw IllegalArgumentException.
        if (this.listener == null && listener != null) {
            context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } else if (this.listener != null && listener == null) {
            context.unregisterReceiver(receiver);
        }
        this.listener = listener;
    }
}
