/*
 * Contract for a connector to one SmartHomeDevice that tracks its link through the four-value
 * State enum. Each state change goes to a registered OnStateChangeListener together with the
 * connector that changed.
 */
package com.obmedex.app.smarthome;

import android.content.Context;

public interface IConnector {

    void  setup(Context context);
    void connect(SmartHomeDevice smartHomeDevice);
    void reconnect();
    void disconnect();
    boolean isAutoConnect();

    State getState();
    void disconnect(boolean isDelete);

    void registerListener(OnStateChangeListener listener);
    void unRegisterListener(OnStateChangeListener listener);

    SmartHomeDevice getCurrentDevice();

    enum State {
       // 已断开
      DISCONNECTED,
        //连接中
        CONNECTING,
        //已连接
        CONNECTED,
        //断开中
        DISCONNECTING
    }

   public interface OnStateChangeListener{
        void onConnectStateChanged(IConnector connector,State currentState);
    }
}
