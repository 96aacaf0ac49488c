/*
 * Keeps a registry of smart-home protocol instances keyed by the protocol interface class, for
 * ISmartHomeManager implementations to build on. Registering checks that the instance implements
 * the key, so getProtocol's cast holds for every registered key. A lookup of an unregistered type
 * returns null, because Class.cast passes null through.
 */
package com.obmedex.app.smarthome;

import com.obmedex.app.smarthome.protocols.ISmartHomeProtocol;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract  class BaseSmartHomeManager implements ISmartHomeManager {
    private Map<Class , ISmartHomeProtocol> protocolMap=new HashMap<>();

    public Map<Class, ISmartHomeProtocol> getProtocolMap() {
        return protocolMap;
    }


    /**
     * Registering a type again replaces the earlier instance; a mismatched instance throws without
     * touching the map.
     */
    public <T extends ISmartHomeProtocol> void registerProtocol(Class<T> type, ISmartHomeProtocol t){
        if(type.isAssignableFrom(t.getClass())){
          protocolMap.put(type,t);}
        else {
            throw new IllegalArgumentException();
        }
    }

    protected void clearProtocol(){
        protocolMap.clear();
    }

    @Override
    public <T extends ISmartHomeProtocol> boolean isProtocolSupport(Class<T> type) {
        return protocolMap.containsKey(type);
    }

    @Override
    public <T extends ISmartHomeProtocol> T getProtocol(Class<T> type) {
        return type.cast(protocolMap.get(type));
    }

    @Override
    public Collection<Class> listSupportProtocol() {
        // This is the map's live key set, so later registrations and clears show through it.
        return protocolMap.keySet();
    }
}
