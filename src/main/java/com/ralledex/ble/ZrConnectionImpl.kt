/*
 * Implements IConnection for a BLE device as one shared instance that holds the remembered Device,
 * the last known connection state and the state listeners. init must run before any other call,
 * because it sets the context, subscribes to IConnection.State events on RxBus, registers the
 * Bluetooth broadcast receiver, prepares BleGattSdk and loads the saved Device through SpUtils.
 * When a state event differs from the stored state, the stored state is updated and passed to
 * every listener. When the adapter turns off, DISCONNECTED is sent onto the same bus. connect and
 * reconnect build a BluetoothDevice from the Device's uuid and pass it to BleGattSdk.connect.
 */
package com.ralledex.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ralledex.ble.utils.RxBus
import com.ralledex.ble.utils.SpUtils
import com.ralledex.ble.utils.addTo
import com.ralledex.wearable.Device
import com.ralledex.wearable.IConnection
import io.reactivex.disposables.CompositeDisposable

class ZrConnectionImpl private constructor() : IConnection {

    companion object {
        val instance: ZrConnectionImpl by lazy(LazyThreadSafetyMode.NONE) {
            ZrConnectionImpl()
        }
    }

    private lateinit var context: Context
    /**
     * A HashSet, so registering the same listener twice still notifies it only once per change.
     */
    private val listeners = HashSet<IConnection.OnStateChangeListener>()
    private val subject = RxBus.getInstance()
    private val compositeDisposable = CompositeDisposable()
    private var currentDevice: Device? = null
    /**
     * Starts as DISCONNECTED and changes only in the RxBus subscription, so getState and the
     * connect guards reflect the last state event that was delivered.
     */
    private var currentConnectStatus = IConnection.State.DISCONNECTED
    private lateinit var bleGattSdk: BleGattSdk
    var isNeedConnectLe = false

    @JvmOverloads
    fun init(context: Context, isNeedConnectLe: Boolean = false) {
        this.context = context
        this.isNeedConnectLe = isNeedConnectLe
        registerBleStatus()
        registerBleAction()
        bleGattSdk = BleGattSdk.instance.init(context)
        currentDevice = SpUtils.getObj(SpUtils.DEVICE_INFO, Device::class.java, context)
    }

    private fun registerBleStatus() {
        // The filter drops repeated states, so CONNECTED followed by CONNECTED notifies listeners
        // only once.
        subject.toObservable(IConnection.State::class.java)
            .filter { it != currentConnectStatus }
            .subscribe {
                currentConnectStatus = it
                listeners.forEach { listener -> listener.onConnectStateChanged(this, it) }
            }.addTo(compositeDisposable)
    }

    private fun registerBleAction() {
        context.registerReceiver(
            bleActionRegister,
            IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_FOUND)
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            })
    }

    private val bleActionRegister: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                // If the extra is missing, the ERROR default never matches STATE_OFF, so nothing
                // is sent.
                val blueState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR
                )
                // Only STATE_OFF produces an event; other adapter states, such as turning on, send
                // nothing.
                if (blueState == BluetoothAdapter.STATE_OFF) {
                    subject.send(IConnection.State.DISCONNECTED)
                }
            }
        }
    }

    fun deInit() {
        // 关闭蓝牙广播
        context.unregisterReceiver(bleActionRegister)
        // Clearing keeps the CompositeDisposable usable, so init after deInit subscribes again and
        // delivers state updates.
        compositeDisposable.clear()
    }

    override fun connect(device: Device) {
        // When already connected, it returns before the device is saved, so a different device
        // passed here is not remembered.
        if (currentConnectStatus == IConnection.State.CONNECTED) return
        // The device is saved only when its mac differs from the stored one, which avoids
        // rewriting preferences for the same device.
        if (currentDevice?.mac != device.mac) {
            currentDevice = device
            SpUtils.putObj(SpUtils.DEVICE_INFO, device, context)
        }
        BleScanner.getInstance().scan(false)
        // The uuid is used as the hardware address for getRemoteDevice; with no adapter the call
        // quietly does nothing.
        getDevice(device.uuid)?.let { bleGattSdk.connect(it) }
    }

    private fun getDevice(address: String): BluetoothDevice? {
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter ?: return null
        return bluetoothAdapter.getRemoteDevice(address)
    }

    override fun connectSpp(bluetoothDevice: BluetoothDevice) {

    }

    override fun isSppConnected(): Boolean {
        return false
    }

    override fun disconnect() {
        bleGattSdk.disconnect()
    }

    override fun disconnect(forget: Boolean) {
        disconnect()
        // Clearing the saved device means the next init loads null and reconnect returns early.
        if (forget) {
            SpUtils.putObj(SpUtils.DEVICE_INFO, null, context)
            currentDevice = null
        }
    }

    override fun disconnectSpp(bluetoothDevice: BluetoothDevice) {

    }

    override fun reconnect() {
        // Does nothing if no device has been remembered or the state is already CONNECTED.
        if (currentDevice == null || currentConnectStatus == IConnection.State.CONNECTED) return
        getDevice(currentDevice!!.uuid)?.let { bleGattSdk.connect(it) }
    }

    override fun getCurrentDevice(): Device? = currentDevice

    override fun getState(): IConnection.State = currentConnectStatus

    override fun isAutoConnect(): Boolean = false

    override fun registerListener(listener: IConnection.OnStateChangeListener) {
        listeners.add(listener)
    }

    override fun unRegisterListener(listener: IConnection.OnStateChangeListener) {
        listeners.remove(listener)
    }

}
