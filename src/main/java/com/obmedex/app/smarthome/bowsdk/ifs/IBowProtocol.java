/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.obmedex.app.smarthome.bowsdk.ifs;

public interface IBowProtocol {

}
