/*
 * Names the events WearableModule sends to JavaScript, each emitted under its constant name.
 */
package com.ralledex.wearable.bridge;

public enum Event {
    ScanStateEvent,
    ScanDeviceEvent,
    ConnectStateEvent,
    BluetoothStateEvent,
    ;
}
