/*
 * Partial connection that keeps a set of state listeners and notifies each one when a subclass
 * calls fireConnectStateChanged. The serial-port-profile methods do nothing, and isAutoConnect and
 * isSppConnected return false. Connecting, disconnecting and the device and state queries are left
 * to subclasses.
 */
package com.ralledex.wearable;

import android.bluetooth.BluetoothDevice;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseConnection implements IConnection{
    private Set<OnStateChangeListener> listeners = new HashSet<>();

    @Override
    public void registerListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The loop walks the live HashSet in no fixed order, so listeners must not register or
     * unregister inside the callback, which would throw ConcurrentModificationException.
     */
    protected void fireConnectStateChanged(State state){
        for (OnStateChangeListener listener:listeners) {
            listener.onConnectStateChanged(this,state);
        }
    }

    @Override
    public void connectSpp(BluetoothDevice device) {

    }

    @Override
    public void disconnectSpp(BluetoothDevice device) {

    }

    @Override
    public boolean isAutoConnect() {
        return false;
    }

    @Override
    public boolean isSppConnected() {
        return false;
    }
}
