/*
 * Entry point to a wearable backend: initializes a named protocol, exposes its connection and
 * scanner, and looks up optional feature protocols by interface class, so callers check support
 * before fetching one.
 */
package com.ralledex.wearable;

import com.ralledex.wearable.universal.IWearableProtocol;

import java.util.Collection;

public interface IWearableManager {
    boolean initProtocol(String protocol);
    IConnection getConnection();
    IScanner getScanner();
    Collection<Class> listSupportProtocol();
    <T extends IWearableProtocol> boolean isProtocolSupport(Class<T> type);
    <T extends IWearableProtocol> T getProtocol(Class<T> type);
    boolean enableBleNotify();

    void navigateToNativeOtaPage(String activity);
}
