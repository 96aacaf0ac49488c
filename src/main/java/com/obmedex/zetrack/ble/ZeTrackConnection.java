/*
 * Tracks the connection state of one bracelet through a bound SDK service and reports each change
 * to registered listeners. A single shared instance registers itself on the EventBus when first
 * created, and init must run before connecting because it stores the context, registers the
 * Bluetooth state receiver and starts the init protocol and operation manager. connect records the
 * device, then either calls the bound service's connectDevice or asks the manager to bind the
 * service. When ServiceConnectedEvent arrives, onConnectedServiceEvent takes the service from the
 * binder, attaches the connector listener and finishes any pending connect. Connector callbacks
 * and the Bluetooth receiver then move obmedexState and notify listeners.
 */
package com.obmedex.zetrack.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.obmedex.events.BindServiceWithEntityEvent;
import com.obmedex.events.ServiceConnectedEvent;
import com.obmedex.events.UnbindServiceWithEntityEvent;
import com.obmedex.events.service.ServiceEntity;
import com.obmedex.zetrack.ZeTrackWearableManager;
import com.obmedex.zetrack.listener.ZeTrackPerformerListener;
import com.obmedex.zetrack.universal.ZeInitProtocol;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZeTrackConnection implements IConnection {
    private static final String TAG = "ZeTrackConnection";
    private Context context;
    /**
     * Created lazily by getInstance and cleared by deInitialized, so a later getInstance builds
     * and registers a fresh object.
     */
    private static volatile ZeTrackConnection INSTANCE;
    /**
     * Keeps repeated init calls from registering broadcastReceiver twice; deInitialized resets it.
     */
    private boolean isBluetoothReceiverRegistered = false;
    private ServiceEntity serviceEntity;
    /**
     * Taken from the binder in onConnectedServiceEvent and nulled when Bluetooth turns off; while
     * null, a connect triggers a rebind instead of a direct device connect.
     */
    private ZhBraceletService braceletService;
    /**
     * Last device passed to connect, used by reconnect and by onConnectedServiceEvent to finish a
     * connect after binding; only disconnect(true) clears it.
     */
    private Device currentDevice;

    /**
     * State as seen by listeners; every write in this class is followed by notifyStateChanged with
     * the same value.
     */
    private IConnection.State obmedexState = IConnection.State.DISCONNECTED;

    /**
     * Built in init and rebuilt on demand by getPerfprmerListener after deInitialized nulls it.
     */
    private ZeTrackPerformerListener zeTrackPerformerListener;

    /**
     * 监听蓝牙
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                return;
            }

            // The ERROR default means a missing extra matches neither branch, so the broadcast is
            // ignored, as are the transitional turning-on and turning-off states.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (BluetoothAdapter.STATE_ON == state) {
                // Bluetooth on: request a rebind with the manager's entity; the bound service
                // comes back through onConnectedServiceEvent.
                EventBus.getDefault().post(new BindServiceWithEntityEvent(ZeTrackWearableManager.getInstance().getServiceEntity()));
            } else if(BluetoothAdapter.STATE_OFF == state){
                // Bluetooth off: unbind, report DISCONNECTED and drop the service so the next
                // connect rebinds.
                EventBus.getDefault().post(new UnbindServiceWithEntityEvent());
                obmedexState = IConnection.State.DISCONNECTED;
                notifyStateChanged(IConnection.State.DISCONNECTED);
                braceletService = null;
            }

        }
    };

    /**
     * A HashSet, so a listener registered twice is notified once per change.
     */
    private Set<IConnection.OnStateChangeListener> listeners;

    private ZeTrackConnection() {
        listeners = new HashSet<>();
    }

    public static ZeTrackConnection getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ZeTrackConnection();
            // Registered only when the instance is created, so onConnectedServiceEvent receives
            // service events from then on.
            EventBus.getDefault().register(INSTANCE);
        }
        return INSTANCE;
    }

    /**
     * Stores the context that connect needs to rebind the service when none is bound.
     */
    public void init(Context context){
        this.context = context;
        serviceEntity = ZeTrackWearableManager.getInstance().getServiceEntity();
        if (!isBluetoothReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The filter also admits ACTION_FOUND, but the receiver returns early on anything
            // except state changes.
            context.registerReceiver(broadcastReceiver, intentFilter);
            isBluetoothReceiverRegistered = true;
        }

        zeTrackPerformerListener = new ZeTrackPerformerListener();

        ZeInitProtocol.getInstance().init(context);

        BleOperationManager.getInstance().registerEventBus();
    }

    /**
     * Reverses init and clears INSTANCE; it uses the context stored by init, so init must have run
     * first.
     */
    public void deInitialized(){
        context.unregisterReceiver(broadcastReceiver);
        isBluetoothReceiverRegistered = false;
        EventBus.getDefault().unregister(this);
        BleOperationManager.getInstance().unregisterEventBus();
        INSTANCE = null;
        zeTrackPerformerListener = null;
    }

    @Override
    public void connect(Device device) {
        // Stored before the attempt so onConnectedServiceEvent can complete it once the service
        // binds.
        currentDevice = device;
        startConnectingDevice(device);
    }

    @Override
    public void connectSpp(BluetoothDevice device) {

    }

    /**
     * A second call while CONNECTING is dropped. With no bound service this triggers a rebind,
     * and the device connect is issued once the service is bound.
     */
    private synchronized void startConnectingDevice(Device device){
        String msg = TAG;
        Log.e(msg, "start synchronized method");
        // Example: two connect calls with no service bound: the first sets CONNECTING and requests
        // a rebind, the second returns here, and the single device connect happens later in
        // onConnectedServiceEvent.
        if (obmedexState == IConnection.State.CONNECTING) {
            Log.e(msg, "it is connecting already, do not duplicate");
            return;
        } else {
            obmedexState = IConnection.State.CONNECTING;
            notifyStateChanged(IConnection.State.CONNECTING);
        }

        try {
            if (braceletService != null) {
                Log.e(msg, "is trying to connect");
                braceletService.connectDevice(device.getMac());
            } else {
                Log.e(msg, "bracelet is null");
                if(context != null) {
                    ZeTrackWearableManager.getInstance().bindBleService(context);
                    Log.e(msg, "try to re-bind the ZeTrack service");
                }
            }
        } catch (Exception e) {
            // Any failure returns the state to DISCONNECTED so the next connect is not dropped by
            // the CONNECTING check.
            e.printStackTrace();
            obmedexState = IConnection.State.DISCONNECTED;
            notifyStateChanged(IConnection.State.DISCONNECTED);
        }
    }

    @Override
    public void disconnect() {
        disconnect(false);
    }

    @Override
    public void disconnect(boolean needClear) {
        // Clearing the device also makes a later reconnect do nothing.
        if (needClear) {
            currentDevice = null;
        }
        // Already down or going down: return without sending a duplicate notification.
        if (obmedexState == IConnection.State.DISCONNECTED ||
                obmedexState == IConnection.State.DISCONNECTING) {
            return;
        } else {
            // With a service bound, listeners see DISCONNECTING then DISCONNECTED right after
            // disconnectDevice returns; with none, only DISCONNECTED is reported.
            if (braceletService != null) {
                obmedexState = IConnection.State.DISCONNECTING;
                notifyStateChanged(IConnection.State.DISCONNECTING);
                braceletService.disconnectDevice();
            }

            obmedexState = IConnection.State.DISCONNECTED;
            notifyStateChanged(IConnection.State.DISCONNECTED);
        }
    }

    @Override
    public void reconnect() {
        // Does nothing until connect has stored a device, or after disconnect(true).
        if (currentDevice != null) {
            connect(currentDevice);
        }
    }

    @Override
    public void disconnectSpp(BluetoothDevice device) {

    }

    @Override
    public boolean isAutoConnect() {
        return false;
    }

    @Override
    public Device getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public boolean isSppConnected() {
        return false;
    }

    @Override
    public IConnection.State getState() {
        return obmedexState;
    }

    @Override
    public void registerListener(IConnection.OnStateChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void unRegisterListener(IConnection.OnStateChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Null before the service binds and after Bluetooth turns off.
     */
    public ZhBraceletService getBraceletService() {
        return braceletService;
    }

    public SimplePerformerListener getPerfprmerListener(){
        if(zeTrackPerformerListener == null){
            zeTrackPerformerListener = new ZeTrackPerformerListener();
        }
        return zeTrackPerformerListener;
    }

    private void notifyStateChanged(IConnection.State state){
        // Runs on whichever thread changed the state: a broadcast, a connector callback or a
        // connect call.
        for(IConnection.OnStateChangeListener listener: listeners){
            listener.onConnectStateChanged(this, state);
        }
    }

    /**
     * 注册设备服务返回的binder实例
     */
    @Subscribe
    public void onConnectedServiceEvent(ServiceConnectedEvent event){
        serviceEntity = event.getServiceEntity();
        // A binder of any other type is ignored, leaving braceletService unchanged.
        if (serviceEntity.getBinder() instanceof ZhBraceletService.LocalBinder) {
            braceletService = ((ZhBraceletService.LocalBinder) serviceEntity.getBinder()).getService();
            braceletService.addConnectorListener(connectorListener);
            // Finishes a connect that started while no service was bound.
            if (obmedexState == IConnection.State.CONNECTING && currentDevice != null) {
                try {
                    braceletService.connectDevice(currentDevice.getMac());
                } catch (Exception e) {
                    e.printStackTrace();
                    obmedexState = IConnection.State.DISCONNECTED;
                    notifyStateChanged(IConnection.State.DISCONNECTED);
                }
            }
        }
    }

    private ConnectorListener connectorListener = new ConnectorListener() {
        @Override
        public void onConnect() {
            // Reports CONNECTED first, then attaches the performer listener and pushes the initial
            // device settings; if the service was dropped in the meantime, it falls back to
            // DISCONNECTED.
            obmedexState = IConnection.State.CONNECTED;
            notifyStateChanged(IConnection.State.CONNECTED);
            if (braceletService != null) {
                braceletService.addSimplePerformerListenerLis(
                        ZeTrackConnection.this.getPerfprmerListener());

                ZeInitProtocol.getInstance().initDeviceSetting();
            } else {
                obmedexState = IConnection.State.DISCONNECTED;
                notifyStateChanged(IConnection.State.DISCONNECTED);
            }
        }

        @Override
        public void onDisconnect() {
            // Disconnect callbacks during a connect attempt are ignored so they do not cancel it.
            if (obmedexState == IConnection.State.CONNECTING) {
                return;
            }
            if (braceletService != null) {
                // Acts only when the service itself reports the link as down: it then clears
                // pending BLE tasks and detaches the performer listener attached in onConnect.
                if (!braceletService.getBleConnectState()) {
                    obmedexState = IConnection.State.DISCONNECTED;
                    notifyStateChanged(IConnection.State.DISCONNECTED);
                    BleOperationManager.getInstance().clearAllTask();
                    braceletService.removeSimplePerformerListenerLis(
                            ZeTrackConnection.this.getPerfprmerListener());
                }
            }
        }

        @Override
        public void onConnectFailed() {
            // Resetting to DISCONNECTED also lets the next connect pass the CONNECTING check.
            obmedexState = IConnection.State.DISCONNECTED;
            notifyStateChanged(IConnection.State.DISCONNECTED);
        }
    };

}
