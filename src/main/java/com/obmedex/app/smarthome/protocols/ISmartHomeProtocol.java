package com.obmedex.app.smarthome.protocols;

/**
 * Marker interface shared by all smart home protocols.
 */
public interface ISmartHomeProtocol {
}
