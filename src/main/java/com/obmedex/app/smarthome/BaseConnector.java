/*
 * A do-nothing IConnector for subclasses to extend. Every lifecycle method does nothing,
 * auto-connect is false, and state and current device come back null. It holds one state listener,
 * and subclasses report changes through notifyStateChanged, which passes this connector as the
 * source.
 */
package com.obmedex.app.smarthome;

import android.content.Context;

public class BaseConnector implements IConnector {

    protected OnStateChangeListener stateChangeListener;
    @Override
    public void setup(Context context) { }

    @Override
    public void connect(SmartHomeDevice smartHomeDevice) {

    }

    @Override
    public void reconnect() {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public boolean isAutoConnect() {
        return false;
    }

    @Override
    public State getState() {
        return null;
    }

    @Override
    public void disconnect(boolean isDelete) {

    }

    @Override
    public void registerListener(OnStateChangeListener listener) {
        // A second registration replaces the first listener; only one is held.
        stateChangeListener=listener;
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        // Clears the held listener whatever argument is passed.
        stateChangeListener=null;
    }

    @Override
    public SmartHomeDevice getCurrentDevice() {
        return null;
    }

    protected void notifyStateChanged(State state){
        // State changes with no listener registered are dropped.
        if(stateChangeListener!=null){
            stateChangeListener.onConnectStateChanged(this,state);
        }
    }
}
