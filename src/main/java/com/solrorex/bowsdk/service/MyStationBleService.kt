/*
 * Runs as a started Android service that scans for a BLE device, connects to it and relays its
 * traffic through in-app broadcasts. Callers drive it with start intents or with the four command
 * actions handled by bleActionReceiver, and results come back as broadcasts that
 * MyStationBleReceiver, registered here as well, listens for. A connection moves through a fixed
 * chain of callbacks: connectGatt, then an MTU request on connect, then service discovery once the
 * MTU changes, and finally storing the notify and write characteristics and enabling
 * notifications. Incoming notifications are handed to MyStationResultParse, and outgoing data goes
 * through the stored write characteristic. All Bluetooth objects live in nullable fields shared by
 * the callbacks and the receivers.
 */
package com.solrorex.bowsdk.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.os.ParcelUuid
import android.util.Log

import com.blankj.utilcode.util.LogUtils
import com.solrorex.bowsdk.cmd.MyStationResultParse
import com.solrorex.bowsdk.constant.Constants
import com.solrorex.bowsdk.receiver.MyStationBleReceiver
import com.solrorex.bowsdk.util.BleUtil
import com.solrorex.bowsdk.util.BowUtils
import com.solrorex.bowsdk.util.DataUtil

import java.util.UUID

class MyStationBleService : Service() {
    private var mBluetoothManager: BluetoothManager? = null
    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mBluetoothScanner: BluetoothLeScanner? = null
    /**
     * The single active connection. connectDevice closes the previous one before replacing it, and
     * onDestroy closes it and sets it to null.
     */
    private var mBluetoothGatt: BluetoothGatt? = null
    private var gattService: BluetoothGattService? = null
    /**
     * Set only during service discovery. Write requests that arrive while it is null are logged
     * and dropped.
     */
    private var writeCharacter: BluetoothGattCharacteristic? = null
    private var notifyCharacter: BluetoothGattCharacteristic? = null

    private var myStationBleReceiver: MyStationBleReceiver? = null

    /**
     * Each scan result whose device has a non-null name is forwarded as a ble_scan_result_station
     * broadcast carrying rssi, name and address. Batch results and scan failures only call super,
     * so neither produces a broadcast.
     */
    private val mScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            // Reading the device name needs BLUETOOTH_CONNECT on Android 12 and later; on older
            // versions checkPermission always returns true.
            if(checkPermission(arrayOf(Manifest.permission.BLUETOOTH_CONNECT))){
                if(result.device.name!=null){
                    LogUtils.e("搜索设备的情况" ,result.device.name)
                    val intent = Intent("com.solrorex.bowsdk.action.ble_scan_result_station")
                    intent.putExtra("rssi",result.rssi)
                    intent.putExtra("deviceName",result.device.name)
                    intent.putExtra("deviceAddress",result.device.address)
                    sendBroadcast(intent)
                }
            }
        }

        override fun onBatchScanResults(results: List<ScanResult>) {
            super.onBatchScanResults(results)
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
        }
    }

    override fun onCreate() {
        super.onCreate()
        BleUtil.getInstance().msConnectStatus = Constants.ble_no_connected
        // 注册广播接收器
        val intentFilter = IntentFilter().apply {
            addAction("com.solrorex.bowsdk.action.scan_device_station")
            addAction("com.solrorex.bowsdk.action.connect_device_station")
            addAction("com.solrorex.bowsdk.action.disconnect_device_station")
            addAction("com.solrorex.bowsdk.action.write_ble_station")
        }
        // The command receiver is registered here so that scan, connect, disconnect and write
        // requests can reach the service as soon as it is created.
        registerAppReceiver(bleActionReceiver, intentFilter)

        if (myStationBleReceiver == null) {
            myStationBleReceiver = MyStationBleReceiver()
            val filter = IntentFilter()
            filter.addAction("com.solrorex.bowsdk.action.ble_connected_station")
            filter.addAction("com.solrorex.bowsdk.action.ble_find_character_station")
            filter.addAction("com.solrorex.bowsdk.action.ble_scan_result_station")
            filter.addAction("com.solrorex.bowsdk.action.ble_connect_disconnected_station")
            filter.addAction("com.solrorex.bowsdk.action.ble_scan_failed_station")
            // The service registers the receiver for its own result broadcasts, so every
            // sendBroadcast below is delivered to MyStationBleReceiver inside the app.
            registerAppReceiver(myStationBleReceiver, filter)
        }
    }

    /**
     * On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED.
     */
    private fun registerAppReceiver(receiver: BroadcastReceiver?, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            // Below Android 13 only senders holding the app's own signature permission reach it.
            registerReceiver(receiver, filter, "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * A bleAddress extra triggers a direct connection; any other start, including a null intent,
     * starts a scan. The return value is the base Service's default restart mode.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val bleData = intent?.getStringExtra("bleAddress")
        if (bleData != null) {
            connectDevice(bleData.toString())
        } else {
            scanDevice(true)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Creates the manager and adapter once and reuses them afterwards. It returns whether
     * Bluetooth is enabled, and every caller stops when it returns false.
     */
    private fun initialize(): Boolean {
        if (mBluetoothManager == null) {
            mBluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
            Log.e("MyStationBleService---initialize", "初始化mBluetoothManager")
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = mBluetoothManager!!.adapter
            Log.e("MyStationBleService---initialize", "初始化mBluetoothAdapter")
        }
        Log.e("MyStationBleService---initialize", "蓝牙是否可用mBluetoothAdapter.isEnabled()" + mBluetoothAdapter!!.isEnabled)
        return mBluetoothAdapter!!.isEnabled
    }

    /**
     * With true, a low-power scan starts; with false, the scan that uses the same mScanCallback
     * instance stops, because stopScan must receive the callback that started it.
     */
    private fun scanDevice(isScan: Boolean) {
        val scanSettingBuilder = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER) //模式---低功耗
            .build()
        val scanFilterList: MutableList<ScanFilter> = ArrayList()
        val scanFilter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid.fromString("D9F59CE8-E4D6-ADB8-EFDB-34F69C7D4E81")).build()
        scanFilterList.add(scanFilter)
        if (initialize()) {
            mBluetoothScanner = mBluetoothAdapter!!.bluetoothLeScanner
            if (mBluetoothScanner != null) {
                if (isScan) {
                    if(checkPermission(arrayOf(Manifest.permission.BLUETOOTH_SCAN))){
                        mBluetoothScanner!!.startScan(null, scanSettingBuilder, mScanCallback)
                    }else{
                        // A missing scan permission is reported to listeners through the failure
                        // broadcast carrying Constants.no_scan_permission instead of starting the
                        // scan.
                        val intent = Intent("com.solrorex.bowsdk.action.ble_scan_failed_station")
                        intent.putExtra("failedResult",Constants.no_scan_permission)
                        sendBroadcast(intent)
                    }
                } else {
                    Log.e("MyStationBleService", "停止搜索")
                    mBluetoothScanner!!.stopScan(mScanCallback)
                }
            } else Log.e("搜索失败", "请检查蓝牙连接")
        } else Log.e("蓝牙不可用", "请检查蓝牙连接")
    }

    @SuppressLint("MissingPermission")
    fun connectDevice(macAddress: String) {
        // Any running scan is stopped before connecting. getRemoteDevice throws
        // IllegalArgumentException for a malformed MAC address.
        scanDevice(false)
        if (!initialize()) {
            return
        }
        val device = mBluetoothAdapter!!.getRemoteDevice(macAddress)
        // Without BLUETOOTH_CONNECT, the attempt is reported as a disconnection with
        // Constants.no_connect_permission, so listeners get a result either way.
        if(!checkPermission(arrayOf(Manifest.permission.BLUETOOTH_CONNECT))){
            val intent = Intent("com.solrorex.bowsdk.action.ble_connect_disconnected_station")
            intent.putExtra("bleAddress",device.address)
            intent.putExtra("disConnectedCode",Constants.no_connect_permission)
            sendBroadcast(intent)
            return
        }
        // Closing the old GATT first ensures that callbacks from only one connection reach
        // mGattCallback.
        mBluetoothGatt?.close()
        // From Android M onward the LE transport is requested explicitly. autoConnect false makes
        // this a direct, one-time connection attempt.
        mBluetoothGatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            device.connectGatt(this, false, mGattCallback,
                BluetoothDevice.TRANSPORT_LE)
        } else {
            device.connectGatt(this, false, mGattCallback)
        }
    }
    /**
     * Shared by every disconnect path. The status passed in becomes disConnectedCode, and
     * isDeviceBind is always true. close does not clear the field, so the device address can still
     * be read afterwards.
     */
    private fun closeBlueTooth(status: Int){
        BleUtil.MS_CONNECT_STATE = Constants.ble_no_connected
        mBluetoothGatt!!.close()
        val intent = Intent("com.solrorex.bowsdk.action.ble_connect_disconnected_station")
        intent.putExtra("disConnectedCode", status)
        intent.putExtra("isDeviceBind", true)
        if (mBluetoothGatt != null) {
            intent.putExtra("bleAddress", mBluetoothGatt!!.device.address)
        }
        sendBroadcast(intent)
    }
    private val mGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            // A non-success status is treated as a disconnection whatever newState says, and that
            // status is forwarded as the code.
            if (status == BluetoothGatt.GATT_SUCCESS) { // 连接或断开连接成功
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> { // 已连接,先请求MTU
                        if(checkPermission(arrayOf(Manifest.permission.BLUETOOTH_CONNECT))){
                            // The MTU request starts the discovery chain that continues in
                            // onMtuChanged. Without the permission no discovery follows, but the
                            // connected broadcast below is still sent.
                            mBluetoothGatt!!.requestMtu(244)
                        }

                        // The connected broadcast goes out before any characteristics are known.
                        // Writes sent before ble_find_character_station arrives are dropped while
                        // writeCharacter is null.
                        sendBroadcast(Intent("com.solrorex.bowsdk.action.ble_connected_station"))
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> { //连接已断开
                        LogUtils.e("MyStationBleService ","连接断开")
                        closeBlueTooth(status)
                    }
                    else -> {}
                }
            }else{ //连接状态不是成功状态
                closeBlueTooth(status)
            }
            super.onConnectionStateChange(gatt, status, newState)
        }
        @SuppressLint("MissingPermission")
        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            LogUtils.e("返回mtu",mtu)
            if(checkPermission(arrayOf(Manifest.permission.BLUETOOTH_CONNECT))){
                // Discovery is requested whatever the MTU status was, so a failed MTU negotiation
                // still leads on to service discovery.
                mBluetoothGatt!!.discoverServices()
            }
            super.onMtuChanged(gatt, mtu, status)
        }
        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) { // 服务搜索成功,根据UUID拿到目标通道后写入开启指令
                // The characteristics found broadcast and the connected state are set before the
                // loop below assigns notifyCharacter and writeCharacter.
                val intent = Intent("com.solrorex.bowsdk.action.ble_find_character_station")
                intent.putExtra("bleAddress", mBluetoothGatt!!.device.address)
                sendBroadcast(intent)
                BleUtil.MS_CONNECT_STATE = Constants.ble_connected
                if (mBluetoothGatt != null) {
                    for (service in mBluetoothGatt!!.services) {
                        // Services and characteristics are chosen by substring match on the
                        // lowercase UUID text. If several match, the last one found overwrites the
                        // earlier ones.
                        if (service.uuid.toString().contains("18f0")) { //目标服务
                            gattService = mBluetoothGatt!!.getService(service.uuid)
                            for (character in gattService!!.characteristics) { //通知指令写入的通道
                                Log.e("获取该设备的UUID", character.uuid.toString() + "")
                                if (character.uuid.toString().contains("2af0")) { //需要用到的通道UUID
                                    notifyCharacter = gattService!!.getCharacteristic(character.uuid)
                                    // Notifications need both the local
                                    // setCharacteristicNotification call and writing
                                    // ENABLE_NOTIFICATION_VALUE to the standard Client
                                    // Characteristic Configuration descriptor (0x2902) on the
                                    // device.
                                    mBluetoothGatt!!.setCharacteristicNotification(notifyCharacter, true)
                                    val descriptor =
                                        notifyCharacter!!.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
                                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                    mBluetoothGatt!!.writeDescriptor(descriptor)
                                } else if (character.uuid.toString().contains("2af1")) { //需要用到的通道UUID
                                    writeCharacter = gattService!!.getCharacteristic(character.uuid)
                                }
                            }
                        }
                    }
                }
            }
            super.onServicesDiscovered(gatt, status)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            // The changed value is parsed once for each characteristic in the same service whose
            // UUID contains 2af0. With exactly one such characteristic, each notification is
            // parsed exactly once.
            for (character in characteristic!!.service.characteristics) { //通知指令
                if (character.uuid.toString().contains("2af0")) {
                    //接收设备端返回数据
                    Log.e(
                        "receive接收数据====:",
                        DataUtil.bytesToHexStr(characteristic.value) + "接受数据长度" + characteristic.value.size
                    )
                        MyStationResultParse.parse(
                            characteristic.value
                        )
                }
            }
            super.onCharacteristicChanged(gatt, characteristic)
        }



        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            Log.e("send发送数据:",DataUtil.bytesToHexStr(characteristic!!.value)+"发送数据长度"+characteristic.value.size)
            // The hex string without spaces uses two characters per byte, so substring(14, 130)
            // skips the first 7 bytes and decodes the next 58 bytes (116 characters). The written
            // value must therefore be at least 65 bytes long.
            LogUtils.e("发送成功后解析的数据",
                    BowUtils.decode(DataUtil.bytesToHexStrNoSpace(characteristic.value).substring(14, 130
                    )))
            super.onCharacteristicWrite(gatt, characteristic, status)
        }
    }

    /**
     * Handles the command broadcasts registered in onCreate, and runs on the main thread like any
     * registered receiver.
     */
    private var bleActionReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.solrorex.bowsdk.action.scan_device_station" -> {
                    // If the extra is missing, it defaults to false, which stops scanning instead
                    // of starting it.
                    val isScanDevice = intent.getBooleanExtra(
                        "scanDevice",
                        false
                    )
                    scanDevice(isScanDevice)
                }
                "com.solrorex.bowsdk.action.connect_device_station" -> {
                    LogUtils.e("进入连接环境")
                    val bleAddress = intent.getStringExtra("bleAddress")
                    if(bleAddress!=null){
                        connectDevice(bleAddress)
                    }
                }
                "com.solrorex.bowsdk.action.disconnect_device_station" -> {
                    // Only disconnect is requested here. The close and the disconnected broadcast
                    // follow from onConnectionStateChange through closeBlueTooth. isDeviceBind is
                    // only logged.
                    if (mBluetoothGatt != null) {
                        val isDeviceBind = intent.getBooleanExtra(
                            "isDeviceBind",
                            false
                        )
                        LogUtils.e("MyStationBleService", isDeviceBind)
                        if (!initialize()) {
                            return
                        }
                        mBluetoothGatt!!.disconnect()
                    }
                }
                "com.solrorex.bowsdk.action.write_ble_station" -> {
                    val writeData = intent.getByteArrayExtra("writeData")
                    if (writeCharacter == null) {
                        LogUtils.e("MystationBleServce", "IS NULL")
                        return
                    }
                    // No-response writes do not wait for an acknowledgement from the device. The
                    // value is stored on the shared characteristic object and then written.
                    writeCharacter!!.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    writeCharacter!!.value = writeData
                    mBluetoothGatt!!.writeCharacteristic(writeCharacter)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        // 注销广播接收器
        unregisterReceiver(bleActionReceiver)
        unregisterReceiver(myStationBleReceiver)
        // The scan is stopped and the GATT closed only when the matching permission is held, but
        // the field is cleared in every case.
        if (checkPermission(arrayOf(Manifest.permission.BLUETOOTH_SCAN))) {
            scanDevice(false)
        }
        if (checkPermission(arrayOf(Manifest.permission.BLUETOOTH_CONNECT))) {
            mBluetoothGatt?.close()
        }
        mBluetoothGatt = null
        super.onDestroy()
    }

    /**
     * Below Android 12 this always returns true. Otherwise every listed permission must be granted
     * to the app's own package; the first denied one is logged and gives false. An empty array
     * returns true.
     */
    private fun checkPermission(permissions: Array<String>): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            true
        } else {
            val packageManager = applicationContext.packageManager

            val packageName = applicationContext.packageName
            for (permission in permissions) {
                if (PackageManager.PERMISSION_DENIED == packageManager.checkPermission(permission, packageName)) {
                    LogUtils.e(
                        "checkPermission",
                        "required permission not granted . permission = $permission"
                    )
                    return false
                }
            }
            true
        }
    }
}
