/*
 * Simulates a device link as a four-state machine: connect and disconnect each move to a
 * transitional state at once, then to the final state in a runnable handed to Delay.oneSecond, and
 * each change is announced through the base class's fireConnectStateChanged. The last device given
 * to connect is remembered so that reconnect can reuse it, and a forgetting disconnect clears it.
 */
package com.ralledex.wearable.fake;

import com.ralledex.wearable.BaseConnection;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.fake.util.Delay;

public class Connection extends BaseConnection {
    private Device currentDevice;
    private IConnection.State currentState = IConnection.State.DISCONNECTED;

    @Override
    public void connect(Device device) {
        // A connect starts only from DISCONNECTED; a call made while CONNECTING, CONNECTED or
        // DISCONNECTING is dropped with no event.
        if (currentState != IConnection.State.DISCONNECTED) {
            return;
        }
        currentDevice = device;
        setCurrentState(IConnection.State.CONNECTING);
        Delay.oneSecond(new Runnable() {
            @Override
            public void run() {
                setCurrentState(IConnection.State.CONNECTED);
            }
        });

    }

    /**
     * Every state change goes through here, so the stored state and the event that listeners
     * receive stay in step.
     */
    private void setCurrentState(IConnection.State state) {
        currentState = state;
        fireConnectStateChanged(state);
    }

    @Override
    public void disconnect() {
        disconnect(false);
    }

    @Override
    public void disconnect(final boolean forget) {
        // Outside CONNECTED, including mid-CONNECTING, nothing is torn down, but forget still
        // clears the remembered device at once.
        if (currentState != IConnection.State.CONNECTED) {
            if (forget) {
                currentDevice = null;
            }
            return;
        }
        setCurrentState(IConnection.State.DISCONNECTING);
        Delay.oneSecond(new Runnable() {
            @Override
            public void run() {
                setCurrentState(IConnection.State.DISCONNECTED);
                // The device is cleared only after DISCONNECTED has been fired, so listeners of
                // that event can still read it.
                if (forget) {
                    currentDevice = null;
                }
            }
        });

    }

    @Override
    public void reconnect() {
        // After a forgetting disconnect the device is null, so this does nothing.
        if (currentDevice != null && currentState == IConnection.State.DISCONNECTED) {
            connect(currentDevice);
        }
    }

    @Override
    public Device getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public IConnection.State getState() {
        return currentState;
    }
}
