/*
 * Listener for Bluetooth LE connection events, from connecting through success, failure or
 * disconnection.
 */
package com.solrorex.bowsdk.common_listner;

public interface BleConnectCallback {

    void connectDone();
    void connecting();
    void success();
    void disconnected(String address,boolean isSendMsg,int type);
    void failed();
    void findCharacter(String address);
}
