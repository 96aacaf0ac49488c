/*
 * Gives scanners their listener bookkeeping. Subclasses call the fire methods, and each registered
 * listener hears scan start or stop and list changes, with this scanner passed as the source.
 */
package com.ralledex.wearable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseScanner implements IScanner {
    /**
     * A HashSet ignores a second registration of the same listener, and the order in which
     * listeners are told is unspecified.
     */
    private Set<OnStateChangeListener> listeners = new HashSet<>();

    @Override
    public void registerListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    protected void fireScanStateChanged(boolean isScanning) {
        for (OnStateChangeListener listener : listeners) {
            listener.onScanStateChanged(this, isScanning);
        }
    }

    protected void fireDeviceListChanged(List<Device> devices) {
        for (OnStateChangeListener listener : listeners) {
            listener.onDeviceListChanged(this, devices);
        }
    }
}
