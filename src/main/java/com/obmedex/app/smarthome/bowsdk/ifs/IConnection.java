/*
 * Declares the connection side of a manager: connect, reconnect and disconnect a BOWBLEDevice, and
 * report each change to registered listeners as a State value.
 */
package com.obmedex.app.smarthome.bowsdk.ifs;

import com.obmedex.app.smarthome.bowsdk.bean.BOWBLEDevice;

public interface IConnection {

    void connect(BOWBLEDevice device);

    void registerListener(OnBleStateChangeListener onBleStateChangeListener);

    void unRegisterListener(OnBleStateChangeListener onBleStateChangeListener);

    void reconnect();

    void disconnect(boolean isDelete);

    void cleanQueen();

    /**
     * Returns the state as a String, while listeners receive State enum values.
     */
    String getState();

    /**
     * 连接状态
     */
    enum State {
        DISCONNECTED, CONNECTING, CONNECTED,
        DISCONNECTING, FINDCHARACTER, SEARCH_FAILED, NO_CONNECT_PERMISSION, NO_SEARCH_PERMISSION
    }

    interface OnBleStateChangeListener {

        /**
         * on connect state changed
         *
         * @param state state
         */
        void onConnectStateChanged(State state);

    }

}
