/*
 * Drives a single BLE GATT link and routes every read, write and notify toggle through one
 * BleSyncQueue. connect opens the link, and the callback object then requests the MTU and
 * discovers services. Only after discovery succeeds is the queue enabled and CONNECTED broadcast.
 * The read, write and descriptor-write callbacks each call doNextAction to move the queue on.
 * Results and state changes go out on the shared RxBus, keyed by the upper-cased characteristic
 * UUID, with a BleEvent whose second field marks the outcome. Both the disconnect callback and the
 * ten-second fallback timer end in resetGatt, which closes and clears the gatt.
 */
package com.ralledex.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.ralledex.ble.sync.BleEnableNotifyAction
import com.ralledex.ble.sync.BleReadAction
import com.ralledex.ble.sync.BleSyncQueue
import com.ralledex.ble.sync.BleSyncQueue.QueuePriority
import com.ralledex.ble.sync.BleWriteAction
import com.ralledex.ble.utils.BleEvent
import com.ralledex.ble.utils.CommonObserver
import com.ralledex.ble.utils.RxBus
import com.ralledex.ble.utils.toUpperCase
import com.ralledex.wearable.IConnection

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class BleGattSdk private constructor() {

    companion object {
        /**
         * LazyThreadSafetyMode.NONE does no synchronisation, so the first access to instance must
         * not race between threads.
         */
        val instance: BleGattSdk by lazy(mode = LazyThreadSafetyMode.NONE) { BleGattSdk() }
        /**
         * Passed to requestMtu on connect. The peer may settle on a smaller value.
         */
        const val MAX_MTU = 512
        const val serial = "00002A30-0000-1000-8000-00805F9B34FB"
        const val serialContent = "000000000000"
    }

    private val rxBus: RxBus = RxBus.getInstance()
    private lateinit var context: Context
    /**
     * Set only in connect. The STATE_CONNECTED branch reads it to pass to LeSdk.connect.
     */
    private lateinit var device: BluetoothDevice
    /**
     * Null means there is no link. enableNotify, enableIndication, disableNotify, write and read
     * report failure at once instead of queuing when it is null, and resetGatt sets it back to
     * null.
     */
    private var gatt: BluetoothGatt? = null
    private val queue = BleSyncQueue()
    /**
     * Holds the disconnect fallback timer so that resetGatt or a later disconnect can dispose it.
     */
    private var delaySubscribe: Disposable? = null

    /**
     * Must be called before connect, because context is lateinit and connectGatt needs it.
     */
    fun init(context: Context): BleGattSdk {
        this.context = context
        return this
    }

    private val bluetoothGattCallback = object : BluetoothGattCallback() {

        override fun onConnectionStateChange(
            gatt: BluetoothGatt,
            status: Int,
            newState: Int
        ) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // The MTU request and discoverServices both go out here; discovery starts
                    // only here, once per connection.
                    gatt.requestMtu(MAX_MTU)
                    //配对
                    if (ZrConnectionImpl.instance.isNeedConnectLe) {
                        LeSdk.connect(device)
                    }
                    gatt.discoverServices()
                }
                // DISCONNECTING only forwards the state. Cleanup waits for DISCONNECTED.
                BluetoothProfile.STATE_DISCONNECTING -> {
                    rxBus.send(IConnection.State.DISCONNECTING)
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    // The queue is disabled first and is enabled again only after a later
                    // successful service discovery.
                    queue.disable()
                    //解除配对
                    if (ZrConnectionImpl.instance.isNeedConnectLe) {
                        LeSdk.disConnect()
                    }
                    resetGatt()
                }
                else -> {
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // An empty service list or a non-success status triggers another discoverServices
            // after 500 ms on the io scheduler. There is no retry limit, so this repeats each time
            // discovery fails.
            if (gatt.services.isNullOrEmpty() || BluetoothGatt.GATT_SUCCESS != status) {
                Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(object : CommonObserver<Long>() {
                        override fun onSuccess(t: Long) {
                            gatt.discoverServices()
                        }
                    })
            } else {
                // The queue is enabled and started before CONNECTED is broadcast, so it is live by
                // the time listeners hear of the connection.
                queue.enable()
                queue.doNextAction()
                rxBus.send(IConnection.State.CONNECTED) //发现服务之后通知连接成功
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            val uuid = characteristic.toUpperCase()
            // Values are forwarded only when there is an observer and the value has bytes.
            // Otherwise the serial characteristic gets a reply carrying the twelve-zero default,
            // and any other failed read reports failure.
            if (rxBus.hasObservers() && characteristic.value != null && characteristic.value.isNotEmpty()) {
                // Outcome code 0 marks a successful read and 1 a failed one, and the event carries
                // the raw value.
                rxBus.send(
                    uuid, BleEvent(
                        status,
                        if (BluetoothGatt.GATT_SUCCESS == status) 0 else 1, characteristic.value
                    )
                )
            } else if (uuid == serial) {
                //serial 无数据时返回默认内容
                rxBus.send(uuid, BleEvent(status, 0, serialContent.toByteArray()))
            } else if (BluetoothGatt.GATT_SUCCESS != status) {
                notifyReadDataFail(uuid)
            }
            // The queue moves on after every read callback, whichever branch ran. A successful
            // non-serial read with no observer is simply dropped.
            queue.doNextAction()
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            // Write outcomes are sent only when someone is observing: code 2 for success and 3 for
            // failure, with no payload.
            if (rxBus.hasObservers()) {
                rxBus.send(
                    characteristic.toUpperCase(),
                    BleEvent(status, if (status == BluetoothGatt.GATT_SUCCESS) 2 else 3)
                )
            }
            queue.doNextAction()
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
            //写回调后执行队列中的下一个
            queue.doNextAction()
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            // Notifications and indications are pushed with status 0 and code 4. They are not
            // queue operations, so the queue is not advanced here.
            if (rxBus.hasObservers() && characteristic.value != null && characteristic.value.isNotEmpty()) {
                rxBus.send(
                    characteristic.toUpperCase(),
                    BleEvent(0, 4, characteristic.value)
                )
            }
        }
    }

    fun connect(device: BluetoothDevice) {
        this.device = device
        // autoConnect false makes a direct connection attempt. CONNECTING is broadcast right after
        // the request, before any callback arrives.
        gatt = device.connectGatt(context, false, bluetoothGattCallback)
        rxBus.send(IConnection.State.CONNECTING)
    }

    fun disconnect() {
        // With no link there is nothing to drop, and no callback would cancel the fallback below.
        if (gatt == null) return
        gatt?.disconnect()
        // This is a fallback: if no STATE_DISCONNECTED callback arrives within 10 seconds, the
        // gatt is reset anyway. When the callback comes first, resetGatt disposes this timer. A
        // timer still pending from an earlier disconnect is disposed first, so it cannot reset a
        // later link.
        delaySubscribe?.dispose()
        delaySubscribe =
            Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    resetGatt()
                }
    }

    /**
     * DISCONNECTED is broadcast and the fallback timer disposed before close. gatt is then
     * cleared, so later requests report failure through their null checks.
     */
    fun resetGatt() {
        gatt?.disconnect()
        rxBus.send(IConnection.State.DISCONNECTED)
        delaySubscribe.apply {
            delaySubscribe?.dispose()
        }

        gatt?.close()
        gatt = null
    }

    /**
     * With no gatt, the failure is reported at once. Otherwise the action's own failure lambda
     * reports it, using the characteristic the action was built for.
     */
    fun enableNotify(service: String, characteristic: String) {
        if (gatt == null) {
            notifyEnableNotifyFail(characteristic)
        } else {

            queue.appendAction(BleEnableNotifyAction(gatt!!, service, characteristic) { action ->
                notifyEnableNotifyFail(action.characteristic)
            })
        }
    }

    fun enableIndication(service: String, characteristic: String) {
        if (gatt == null) {
            notifyEnableNotifyFail(characteristic)
        } else {
            // This is the same action type as enableNotify, set up by enableIndication() before it
            // is queued. disableNotify below does the same with disable().
            queue.appendAction(
                BleEnableNotifyAction(
                    gatt!!,
                    service,
                    characteristic
                ) { action -> notifyEnableNotifyFail(action.characteristic) }.enableIndication()
            )
        }
    }


    fun disableNotify(service: String, characteristic: String) {
        if (gatt == null) {
            notifyEnableNotifyFail(characteristic)
        } else {

            queue.appendAction(
                BleEnableNotifyAction(
                    gatt!!,
                    service,
                    characteristic
                ) { action -> notifyEnableNotifyFail(action.characteristic) }.disable()
            )
        }
    }

    /**
     * 257 equals BluetoothGatt.GATT_FAILURE. Code 5 marks a notify failure and is shared by
     * enable, indication and disable requests.
     */
    private fun notifyEnableNotifyFail(characteristic: String) {
        rxBus.send(characteristic, BleEvent(257, 5))
    }

    fun write(
        service: String,
        characteristic: String,
        data: ByteArray,
        queuePriority: QueuePriority
    ) {
        if (gatt == null) {
            notifyWriteFail(characteristic)
        } else {
            // Only write and read pass a priority. The notify methods use the one-argument
            // appendAction.
            queue.appendAction(BleWriteAction(gatt!!, service, characteristic, data)
            { action -> notifyWriteFail(action.characteristic) }, queuePriority)
        }
    }

    private fun notifyWriteFail(characteristic: String) {
        // Code 3 matches the write-failure code in onCharacteristicWrite, so listeners see one
        // code whether the failure came from the queue side or the GATT side.
        rxBus.send(characteristic, BleEvent(257, 3))
    }

    fun read(service: String, characteristic: String, queuePriority: QueuePriority) {
        if (gatt == null) {
            notifyReadDataFail(characteristic)
        } else {
            queue.appendAction(BleReadAction(gatt!!, service, characteristic) { action -> notifyReadDataFail(action.characteristic) }, queuePriority)
        }
    }

    private fun notifyReadDataFail(characteristic: String) {
        // Code 1 matches the failed-read code sent from onCharacteristicRead.
        rxBus.send(characteristic, BleEvent(257, 1))
    }
}
