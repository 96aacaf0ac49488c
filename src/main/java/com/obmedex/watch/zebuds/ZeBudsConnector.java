/*
 * Tracks one ZeBuds headphone's pairing and connection state through Bluetooth broadcasts and
 * reports it to one registered listener. connect stores the device, then either reports it
 * connected when it is already bonded or starts bonding. Broadcasts for adapter connection, bond
 * and power changes then move headphoneConnectStatus between its states. Moves to and from
 * connected also update the stored MAC address and the audio session manager. SPP work goes to
 * OtaManager, and the SPP flag is set from an EventBus event, so that event only arrives after
 * registerListener has run. The instance is a lazily created process-wide singleton.
 */
package com.obmedex.watch.zebuds;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.earphone.events.SppConnectionEstablishedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

public class ZeBudsConnector implements IConnection {
    private static final String TAG = ZeBudsConnector.class.getSimpleName();
    /**
     * Substring that the device name must contain: connect and all three broadcast branches ignore
     * devices whose name lacks it.
     */
    private static final String zeBudsIndicator = "ZeBuds";
    /**
     * Volatile so the double-checked locking in init never hands another thread a partly built
     * instance.
     */
    private static volatile ZeBudsConnector zeBudsConnector;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Mirrors whether receiver is registered with context, so register and unregister calls are
     * never doubled; Context.unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    private boolean isReceiverRegistered = false;
    private Context context;
    private OnStateChangeListener stateChangeListener;
    /**
     * Starts as NONE, which no code here sets again; getState reports only PAIRED_AND_CONNECTED as
     * connected, and that value gates the receiver's connect and disconnect notifications.
     */
    private HeadphoneConnectStatus headphoneConnectStatus = HeadphoneConnectStatus.NONE;
    private Device currentDevice;
    private boolean isSppConnected = false;

    /**
     * Only the first call builds the instance, and its Context is kept for the singleton's
     * lifetime; later calls return the same object and ignore their argument.
     */
    public static ZeBudsConnector init(Context context) {
        if (zeBudsConnector == null) {
            synchronized (ZeBudsConnector.class) {
                if (zeBudsConnector == null) {
                    zeBudsConnector = new ZeBudsConnector(context);
                }
            }
        }
        return zeBudsConnector;
    }

    /**
     * Returns null until init has run once.
     */
    public static ZeBudsConnector getInstance() {
        return zeBudsConnector;
    }

    private ZeBudsConnector(Context context) {
        this.context = context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The broadcast's device is not compared with currentDevice, so the status guards
                // below make sure CONNECTED is reported once per connection and DISCONNECTED only
                // after a reported connect.
                if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                    // With no currentDevice, for example before connect or after disconnect(true)
                    // cleared it, this branch is skipped entirely.
                    if (currentDevice != null && currentDevice.getName().contains(zeBudsIndicator)) {
                        if (state == BluetoothAdapter.STATE_CONNECTED) {
                            if (headphoneConnectStatus != HeadphoneConnectStatus.PAIRED_AND_CONNECTED) {
                                notifyDeviceConnected(currentDevice.getBluetoothDevice());
                                updateHeadphoneConnectionStatus(HeadphoneConnectStatus.PAIRED_AND_CONNECTED);
                            }
                        } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                            if (headphoneConnectStatus == HeadphoneConnectStatus.PAIRED_AND_CONNECTED) {
                                notifyDeviceDisconnected();
                                updateHeadphoneConnectionStatus(HeadphoneConnectStatus.PAIRED_NOT_CONNECTED);
                            }
                        }
                    }
                }
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    if (currentDevice != null && currentDevice.getName().contains(zeBudsIndicator)) {
                        int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                        // Only a finished pairing (BONDING to BONDED) changes status, and only to
                        // PAIRED_NOT_CONNECTED; CONNECTED is reported later through a connection
                        // broadcast, reconnect or Bluetooth turning on.
                        if (state == BluetoothDevice.BOND_BONDED && previousBondState == BluetoothDevice.BOND_BONDING) {
                            updateHeadphoneConnectionStatus(HeadphoneConnectStatus.PAIRED_NOT_CONNECTED);
                        } else if (state == BluetoothDevice.BOND_NONE) {
                            notifyDeviceDisconnected();
                            updateHeadphoneConnectionStatus(HeadphoneConnectStatus.UNPAIRED);
                        }
                    }
                }

                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (currentDevice != null && currentDevice.getName().contains(zeBudsIndicator)) {
                        // When Bluetooth comes back on, connectDevice reports connected at once if
                        // the bond survived, or starts bonding if it did not.
                        if (state == BluetoothAdapter.STATE_ON) {
                            connectDevice();
                        } else if (state == BluetoothAdapter.STATE_OFF) {
                            notifyDeviceDisconnected();
                            updateHeadphoneConnectionStatus(HeadphoneConnectStatus.PAIRED_NOT_CONNECTED);
                        }
                    }
                }
            }
        };

        // Subscribes to exactly the three actions handled above; each intent carries one action,
        // so at most one branch runs.
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver stays registered until unRegisterListener, which is the only place it is
        // removed. registerListener registers it again.
        context.registerReceiver(this.receiver, intentFilter);
        isReceiverRegistered = true;
    }

    @Override
    public void connect(Device device) {
        // Devices whose name lacks the indicator are ignored silently, and any earlier
        // currentDevice stays in place; a name such as ZeBuds#4455 is accepted.
        if (device != null && device.getName().contains(zeBudsIndicator)) {
            currentDevice = device;
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            // getRemoteDevice builds the platform device from the stored MAC and throws
            // IllegalArgumentException for an address not in the colon form.
            BluetoothDevice remoteDevice = defaultAdapter.getRemoteDevice(device.getMac());
            currentDevice.setBluetoothDevice(remoteDevice);
            connectDevice();
        }
    }

    @Override
    public void disconnect() {
        // Passing false keeps currentDevice, so reconnect can pair the same device again.
        triggerDisconnectProcess(false);
    }

    @Override
    public void disconnect(boolean isListed) {
        triggerDisconnectProcess(isListed);
    }

    @Override
    public void reconnect() {
        if (currentDevice != null) {
            connectDevice();
        }
    }

    @Override
    public boolean isAutoConnect() {
        return true;
    }

    @Override
    public Device getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public State getState() {
        // NONE, PAIRED_NOT_CONNECTED and UNPAIRED all map to DISCONNECTED.
        if (headphoneConnectStatus == HeadphoneConnectStatus.PAIRED_AND_CONNECTED) {
            return State.CONNECTED;
        } else {
            return State.DISCONNECTED;
        }
    }

    @Override
    public void registerListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
        // Restores the receiver after unRegisterListener removed it; on first use the constructor
        // has already registered it.
        if (!isReceiverRegistered) {
            this.context.registerReceiver(this.receiver, intentFilter);
            isReceiverRegistered = true;
        }
        OtaManager.getInstance().registerEventBus();
        // The subscription lets onSppConnectionEstablishedEvent receive events; the check avoids
        // EventBus's exception when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        // The argument is not compared, so whatever listener is set is cleared.
        this.stateChangeListener = null;
        if (isReceiverRegistered) {
            this.context.unregisterReceiver(this.receiver);
            isReceiverRegistered = false;
        }

        OtaManager.getInstance().unregisterEventBus();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void connectSpp(BluetoothDevice device) {
        // isSppConnected stays false until a SppConnectionEstablishedEvent arrives, which needs
        // the EventBus registration made in registerListener.
        OtaManager.getInstance().connectToSpp(device);
    }

    @Override
    public void disconnectSpp(BluetoothDevice device) {
        // The device argument is not used; whichever OtaManager connection is open is closed.
        OtaManager.getInstance().closeConnection();
        isSppConnected = false;
    }

    @Override
    public boolean isSppConnected() {
        return isSppConnected;
    }

    /**
     * This is the only place the flag becomes true. It returns to false after disconnectSpp or
     * triggerDisconnectProcess closes the SPP link.
     */
    @Subscribe
    public void onSppConnectionEstablishedEvent(SppConnectionEstablishedEvent event) {
        isSppConnected = true;
    }

    /**
     * Always ends by marking UNPAIRED and notifying a disconnect, even when currentDevice is null
     * or the bond removal threw.
     */
    private void triggerDisconnectProcess(boolean isUnlinkAllDevice) {
        if (currentDevice != null) {
            BluetoothDevice bluetoothDevice = currentDevice.getBluetoothDevice();
            try {
                // removeBond is a hidden BluetoothDevice method, so it is found by reflection; if
                // lookup or invocation throws, the SPP close, flag reset and clearing of
                // currentDevice below are all skipped.
                Method removeBond = bluetoothDevice.getClass().getMethod("removeBond");
                removeBond.invoke(bluetoothDevice);

                // disconnect from the SPP
                OtaManager.getInstance().closeConnection();
                isSppConnected = false;

                // Clearing here turns reconnect and the receiver's branches into no-ops until
                // connect supplies a new device.
                if (isUnlinkAllDevice) {
                    currentDevice = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "unpaired error message:" + e.getMessage());
            }
        }

        updateHeadphoneConnectionStatus(HeadphoneConnectStatus.UNPAIRED);

        notifyDeviceDisconnected();
    }

    private void notifyStateChanged(State newState) {
        if (stateChangeListener != null) {
            stateChangeListener.onConnectStateChanged(this, newState);
        }
    }

    /**
     * Bond state decides the step: BONDED reports connected at once without checking any audio
     * profile; NONE starts asynchronous pairing whose result returns as a bond broadcast; BONDING
     * does nothing, so a repeat call during pairing starts no second bond.
     */
    private void connectDevice() {
        if (currentDevice != null) {
            BluetoothDevice bluetoothDevice = currentDevice.getBluetoothDevice();
            if (bluetoothDevice != null) {
                int bondState = bluetoothDevice.getBondState();
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    notifyDeviceConnected(bluetoothDevice);
                    updateHeadphoneConnectionStatus(HeadphoneConnectStatus.PAIRED_AND_CONNECTED);
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    bluetoothDevice.createBond();
                }
            }
        }
    }

    /**
     * Sets the status without telling the listener; callers pair it with notifyDeviceConnected or
     * notifyDeviceDisconnected where a report is wanted.
     */
    private void updateHeadphoneConnectionStatus(HeadphoneConnectStatus pairingStatus) {
        headphoneConnectStatus = pairingStatus;
    }

    private void notifyDeviceConnected(BluetoothDevice bluetoothDevice) {
        // The MAC is stored and the audio session started before the listener hears CONNECTED.
        DeviceInfoStorage.getInstance().setMacAddress(bluetoothDevice.getAddress());
        AudioSessionServiceManager.getInstance().init(context);
        notifyStateChanged(State.CONNECTED);
    }

    private void notifyDeviceDisconnected() {
        // Clears the stored MAC and stops the audio session before the listener hears
        // DISCONNECTED.
        DeviceInfoStorage.getInstance().setMacAddress("");
        AudioSessionServiceManager.getInstance().deInit();
        notifyStateChanged(State.DISCONNECTED);
    }

    /**
     * Static and independent of the singleton: true only when an adapter exists, is enabled and
     * has the HEADSET profile connected to some device, not necessarily a ZeBuds one.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                == BluetoothHeadset.STATE_CONNECTED;
    }

    /**
     * Transitions: connectDevice on a bonded device or a connected broadcast gives
     * PAIRED_AND_CONNECTED; finished bonding, a disconnect broadcast or Bluetooth off gives
     * PAIRED_NOT_CONNECTED; losing the bond or triggerDisconnectProcess gives UNPAIRED.
     */
    enum HeadphoneConnectStatus {
        NONE, PAIRED_AND_CONNECTED, PAIRED_NOT_CONNECTED, UNPAIRED
    }
}
