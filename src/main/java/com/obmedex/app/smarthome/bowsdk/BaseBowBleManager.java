/*
 * Protocol registry for the bottle BLE manager. Protocol instances are stored under the interface
 * class they implement and fetched back with a checked cast. An instance that does not implement
 * the given type is rejected with IllegalArgumentException. A repeated type replaces the earlier
 * entry, and an unregistered type looks up as null.
 */
package com.obmedex.app.smarthome.bowsdk;

import android.util.Log;

import com.obmedex.app.smarthome.bowsdk.ifs.IBowBleManager;
import com.obmedex.app.smarthome.protocols.ISmartHomeProtocol;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseBowBleManager implements IBowBleManager {
    private Map<Class, ISmartHomeProtocol> protocolMap = new HashMap<>();


    public <T extends ISmartHomeProtocol> void registerProtocol(Class<T> type, ISmartHomeProtocol t) {
        if (type.isAssignableFrom(t.getClass())) {
            // Logged on every successful registration, before the map entry is written.
            Log.e("注册协议成功","11111");
            protocolMap.put(type, t);
        } else {
            throw new IllegalArgumentException();
        }
    }

    protected void clearProtocol() {
        protocolMap.clear();
    }

    public <T extends ISmartHomeProtocol> boolean isProtocolSupport(Class<T> type) {
        return protocolMap.containsKey(type);
    }

    @Override
    public <T extends ISmartHomeProtocol> T getProtocol(Class<T> type) {
        return type.cast(protocolMap.get(type));
    }

    public Collection<Class> listSupportProtocol() {
        // Returns the live key set, so it follows later registrations and clearProtocol.
        return protocolMap.keySet();
    }
}
