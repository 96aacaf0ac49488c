/*
 * Keeps a registry of protocol implementations keyed by the interface class they serve.
 * registerProtocol stores an implementation only when it is an instance of that class, which keeps
 * the cast in getProtocol valid. Lookups use the exact registered key, and clearProtocol empties
 * the registry. Init, connection and scanner are left to subclasses.
 */
package com.ralledex.wearable;

import com.ralledex.wearable.universal.IWearableProtocol;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWearableManager implements IWearableManager{
    private Map<Class, IWearableProtocol> protocolMap = new HashMap<>();

    public Map<Class, IWearableProtocol> getProtocolMap() {
        return protocolMap;
    }

    public <T extends IWearableProtocol> void registerProtocol(Class<T> type,IWearableProtocol protocol){
        if (type.isAssignableFrom(protocol.getClass())) {
            protocolMap.put(type,protocol);
        }else {
            throw new IllegalArgumentException();
        }
    }

    protected void clearProtocol(){
        protocolMap.clear();
    }

    @Override
    public <T extends IWearableProtocol> boolean isProtocolSupport(Class<T> type) {
        return protocolMap.containsKey(type);
    }

    @Override
    public <T extends IWearableProtocol> T getProtocol(Class<T> type) {
        // An unregistered type maps to null, and Class.cast(null) returns null, so callers get
        // null rather than an exception.
        return (T) type.cast(protocolMap.get(type));
    }

    @Override
    public Collection<Class> listSupportProtocol() {
        return protocolMap.keySet();
    }

    @Override
    public void navigateToNativeOtaPage(String activity) {

    }
}
