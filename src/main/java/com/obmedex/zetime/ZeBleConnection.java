/*
 * Drives the connection to one wearable through BluetoothSDK and translates its results into
 * IConnection states for registered listeners. An internal ObmedexState is changed by connect and
 * disconnect callbacks, by Bluetooth adapter broadcasts and by string events the SDK posts on
 * EventBus, and getState maps it to State. init must run first, since it registers the adapter
 * receiver and creates the main-thread Handler that schedules reconnects. When Bluetooth turns
 * back on, or when the SDK service comes back after a restart triggered by repeated disconnects,
 * the remembered device is reconnected after 1.5 s. Devices whose name contains zefit4 are skipped
 * on the Bluetooth-on path and have SDK auto-reconnect turned off once connected.
 */
package com.obmedex.zetime;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.events.RestartSdkServiceEvent;
import com.obmedex.events.StartSdkServiceEvent;
import com.obmedex.events.StopSdkServiceEvent;
import com.obmedex.zetime.universal.Utility;
import com.obmedex.zetime.universal.ZeGetSportData;
import com.obmedex.zetime.universal.ZeHeartRateHistoryProtocol;
import com.obmedex.zetime.universal.ZeSleepHistoryProtocol;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * IConnection implementation on top of the Selnorex BluetoothSDK.
 *
 */
public class ZeBleConnection implements IConnection {
    private static final String TAG = "SelnorexConnection";
    /**
     * More disconnected events than this, with no connected event in between, trigger an SDK
     * service restart.
     */
    private static final int MAXIMUMCONNECTCOUNT = 20;
    /**
     * Created by the first getInstance call and cleared by deInitialized.
     */
    private static ZeBleConnection instance;

    private Device currentDevice;
    private HashSet<OnStateChangeListener> listenerHashSet = new HashSet<>();

    private boolean isSdkInitialized = false;
    /**
     * Set from the disconnect that triggers a restart until the SDK reports service.init. While it
     * is set, handleEvent sends no state notifications and service.end does not post
     * StopSdkServiceEvent.
     */
    private boolean isInternalRestart = false;
    private Handler handler;
    /**
     * Counts disconnected events since the last connected, service.init or service.end event.
     */
    private int reConnectCounter;

    /**
     * SDK_UNAVAILABLE marks Bluetooth off or the SDK service stopped. getState reports it as
     * DISCONNECTED, but connect will not start from it.
     */
    enum ObmedexState {
        SDK_UNAVAILABLE,
        BLE_CONNECTED,
        BLE_CONNECTING,
        BLE_DISCONNECTING,
        BLE_DISCONNECTED
    }

    private ObmedexState obmedexState = ObmedexState.BLE_DISCONNECTED;

    private ZeBleConnection() {
    }

    public static ZeBleConnection getInstance() {
        if (instance == null) {
            instance = new ZeBleConnection();
            // Registers for the SDK's string events; deInitialized undoes this.
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public void init(Context context) {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // ACTION_FOUND is registered too, but onReceive ignores everything except adapter state
        // changes.
        context.registerReceiver(broadcastReceiver, filter);
        handler = new android.os.Handler(Looper.getMainLooper());
    }

    void deInitialized(Context context) {
        // The receiver is unregistered before handler is nulled, because the receiver posts to
        // handler. A later getInstance builds and registers a fresh object.
        context.unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
        instance = null;
        handler = null;

    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                return;
            }
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                // Acts only when recovering from the unavailable state: it asks for the SDK
                // service to start, then retries the remembered device after 1.5 s. That retry
                // goes through connect, so it does nothing unless service.init has set
                // BLE_DISCONNECTED by then.
                if (obmedexState == ObmedexState.SDK_UNAVAILABLE) {
                    EventBus.getDefault().post(new StartSdkServiceEvent(Utility.getAppContext()));

                    if ((currentDevice != null) && !isZeFit4()) {
                        handler.postDelayed(reconnectRunnable, 1500L);
                    }
                }
            } else if (state == BluetoothAdapter.STATE_OFF) {
                notifyStateChanged(State.DISCONNECTED);
                // Cancels any pending retry so it cannot fire while Bluetooth is off.
                handler.removeCallbacks(reconnectRunnable);
                obmedexState = ObmedexState.SDK_UNAVAILABLE;
            }
        }
    };
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };

    @Override
    public void connect(Device device) {
        // Starts only from BLE_DISCONNECTED; connecting, connected, disconnecting and
        // SDK_UNAVAILABLE all make the call a no-op.
        if (obmedexState != ObmedexState.BLE_DISCONNECTED) {
            return;
        }
        // If the SDK already holds a link, the state is only synced and currentDevice keeps its
        // old value.
        if (bleIsConnected()) {
            obmedexState = ObmedexState.BLE_CONNECTED;
            notifyStateChanged(State.CONNECTED);
            return;
        }
        currentDevice = device;
        // The device's getUuid value is what connectByMAC receives as the MAC.
        startConnection(device.getUuid());
    }

    @Override
    public void disconnect() {
        disconnect(false);
    }

    @Override
    public void disconnect(boolean clearCurrentDevice) {
        if (clearCurrentDevice) {
            currentDevice = null;
        }
        // There is nothing to tear down when the SDK is unavailable, but listeners are still told
        // DISCONNECTED.
        if (obmedexState == ObmedexState.SDK_UNAVAILABLE) {
            notifyStateChanged(State.DISCONNECTED);
            return;
        }
        obmedexState = ObmedexState.BLE_DISCONNECTING;
        notifyStateChanged(State.DISCONNECTING);

        BluetoothSDK.disConnect(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] objects) {
                obmedexState = ObmedexState.BLE_DISCONNECTED;
                notifyStateChanged(State.DISCONNECTED);
                // fail any pending history requests
                ZeGetSportData.resultCallBack.onFail(-1);
                ZeHeartRateHistoryProtocol.resultCallBack.onFail(-1);
                ZeSleepHistoryProtocol.resultCallBack.onFail(-1);

            }

            @Override
            public void onFail(int requestCode) {
                // A failed disconnect assumes the link is still up.
                obmedexState = ObmedexState.BLE_CONNECTED;
                notifyStateChanged(State.CONNECTED);
            }
        });
    }

    @Override
    public void reconnect() {
        if (currentDevice == null) {
            return;
        }
        // Goes through connect, so the same state guard applies.
        connect(currentDevice);
    }

    @Override
    public Device getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Get connect state.
     *
     * @return Connect state
     */
    @Override
    public State getState() {
        // BLE_DISCONNECTED and SDK_UNAVAILABLE both fall through to DISCONNECTED.
        State state = State.DISCONNECTED;

        switch (obmedexState) {

            case BLE_CONNECTED:
                state = State.CONNECTED;
                break;
            case BLE_CONNECTING:
                state = State.CONNECTING;
                break;
            case BLE_DISCONNECTING:
                state = State.DISCONNECTING;
                break;
        }
        return state;
    }

    @Override
    public void registerListener(OnStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        listenerHashSet.add(listener);
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        listenerHashSet.remove(listener);
    }

    /**
     * Get auto reconnect flag.
     *
     * @return Auto reconnect or not
     */
    @Override
    public boolean isAutoConnect() {
        if (currentDevice == null) {
            return false;
        }
        // Auto-reconnect is reported for any remembered device except one whose name contains
        // zefit4, in any letter case.
        return !isZeFit4();
    }

    /**
     * Check Bluetooth connected
     *
     * @return Bluetooth connection status
     */
    private boolean bleIsConnected() {
        boolean isConnected = BluetoothSDK.isConnected();
        return isConnected;
    }

    /**
     * Notify connect state.
     *
     * @param state Connect state
     */
    private void notifyStateChanged(State state) {
        for (OnStateChangeListener listener : listenerHashSet) {
            listener.onConnectStateChanged(this, state);
        }
    }

    private synchronized void startConnection(String mac) {
        // Second guard against overlapping attempts; synchronized serialises concurrent callers.
        if (obmedexState == ObmedexState.BLE_CONNECTING) {
            return;
        }
        obmedexState = ObmedexState.BLE_CONNECTING;
        notifyStateChanged(State.CONNECTING);

        BluetoothSDK.connectByMAC(new ResultCallBack() {

            @Override
            public void onSuccess(int requestCode, Object[] objects) {
                // Only request code 0 counts as success. Any other code leaves the state at
                // CONNECTING until an SDK event or onFail changes it.
                if (requestCode == 0) {
                    obmedexState = ObmedexState.BLE_CONNECTED;
                    // obmedexState was just set, so getState() is already CONNECTED and this
                    // notify does not fire. Listeners learn of the connection through the
                    // connected event in handleEvent.
                    if (!getState().equals(State.CONNECTED)) {
                        notifyStateChanged(State.CONNECTED);
                    }
                }
            }

            @Override
            public void onFail(int requestCode) {
                // A failed attempt returns to BLE_DISCONNECTED so connect can be called again.
                obmedexState = ObmedexState.BLE_DISCONNECTED;
                notifyStateChanged(State.DISCONNECTED);
            }
        }, mac);
    }

    @Subscribe
    public void handleEvent(String event) {
        State state;
        switch (event) {
            case "cn.selnorex.bluetooth.connected":
                // A successful link resets the disconnect count.
                reConnectCounter = 0;
                obmedexState = ObmedexState.BLE_CONNECTED;
                if ((currentDevice != null) && isZeFit4()) {
                    // For zefit4 devices the SDK's own reconnection is switched off.
                    BluetoothSDK.setIsAutoReconnect(false);
                }
                break;
            case "cn.selnorex.bluetooth.disconnected":
                // fail any pending history requests
                ZeGetSportData.resultCallBack.onFail(-1);
                ZeHeartRateHistoryProtocol.resultCallBack.onFail(-1);
                ZeSleepHistoryProtocol.resultCallBack.onFail(-1);

                // A disconnect that arrives during an attempt keeps CONNECTING, so the attempt in
                // progress is not overridden.
                if (obmedexState != ObmedexState.BLE_CONNECTING) {
                    obmedexState = ObmedexState.BLE_DISCONNECTED;
                }

                reConnectCounter++;
                // With the limit of 20, the 21st disconnect in a row posts the restart. Setting
                // CONNECTING then blocks connect until service.init resets the state.
                if (reConnectCounter > MAXIMUMCONNECTCOUNT) {
                    EventBus.getDefault().post(new RestartSdkServiceEvent());
                    isInternalRestart = true;
                    obmedexState = ObmedexState.BLE_CONNECTING;
                }
                break;
            case "cn.selnorex.bluetooth.service.init":
                isSdkInitialized = true;
                // A fresh SDK service starts disconnected with a clean counter.
                obmedexState = ObmedexState.BLE_DISCONNECTED;
                reConnectCounter = 0;
                if (isInternalRestart) {
                    // After an internal restart the device is retried 1.5 s later. Returning here
                    // skips the notification, so listeners hear about the next state change
                    // instead.
                    handler.postDelayed(reconnectRunnable, 1500L);
                    isInternalRestart = false;
                    return;
                }
                break;
            case "cn.selnorex.bluetooth.service.end":
                reConnectCounter = 0;
                // During an internal restart the service is expected to come back, so
                // StopSdkServiceEvent is posted only for an ordinary stop.
                obmedexState = ObmedexState.SDK_UNAVAILABLE;
                isSdkInitialized = false;
                if (!isInternalRestart) {
                    EventBus.getDefault().post(new StopSdkServiceEvent());
                }
                break;
            default:
                break;
        }
        // Every event, unknown ones included, ends with listeners being told the mapped state,
        // except while an internal restart is running.
        state = getState();
        if (!isInternalRestart) {
            notifyStateChanged(state);
        }
    }

    private boolean isZeFit4() {
        // Dereferences currentDevice and its name, so callers check currentDevice for null first.
        return currentDevice.getName().toLowerCase().contains("zefit4");
    }

    @Override
    public void connectSpp(BluetoothDevice bluetoothDevice) {
        // Not implemented for Selnorex
    }

    @Override
    public void disconnectSpp(BluetoothDevice bluetoothDevice) {
        // Not implemented for Selnorex
    }

    @Override
    public boolean isSppConnected() {
        // Not implemented for Selnorex
        return false;
    }
}
