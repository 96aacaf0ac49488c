/*
 * Contract for the link to a wearable: connect, reconnect and disconnect a Device, report its
 * State and auto-connect flag, drive a separate serial-port-profile link to a BluetoothDevice, and
 * notify registered listeners of each state change.
 */
package com.ralledex.wearable;

import android.bluetooth.BluetoothDevice;

public interface IConnection {
    enum State {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    interface OnStateChangeListener{
        void onConnectStateChanged(IConnection connection,State state);
    }

    void connect(Device device);
    void reconnect();
    void disconnect();
    void disconnect(boolean clearAutoConnect);
    Device getCurrentDevice();
    State getState();
    void connectSpp(BluetoothDevice device);
    void disconnectSpp(BluetoothDevice device);
    boolean isSppConnected();
    boolean isAutoConnect();
    void registerListener(OnStateChangeListener listener);
    void unRegisterListener(OnStateChangeListener listener);
}
