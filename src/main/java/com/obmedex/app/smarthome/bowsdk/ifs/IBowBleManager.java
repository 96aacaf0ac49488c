/*
 * Gives access to a manager's scanner, connection and drink-event objects, and looks up a protocol
 * implementation by its class.
 */
package com.obmedex.app.smarthome.bowsdk.ifs;

import com.obmedex.app.smarthome.protocols.ISmartHomeProtocol;

public interface IBowBleManager {

    IScanner getScanner();

    IConnection getConnection();

    IMyBottleRealDrinkEvent getDrinkWaterEvent();

    <T extends ISmartHomeProtocol> T getProtocol(Class<T> tClass);

}
