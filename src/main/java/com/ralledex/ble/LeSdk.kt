/*
 * Bonds with a second device whose MAC is the given device's address with its last byte
 * decremented, retrying on a timer. connect starts the timer and stores the derived device in
 * newDevice, and reconnect calls createBond on it again. disConnect removes that bond by
 * reflection and stops the timer.
 */
package com.ralledex.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Method
import java.util.concurrent.TimeUnit

object LeSdk {
    var newDevice: BluetoothDevice? = null
    var disposable: Disposable? = null

    @SuppressLint("CheckResult")
    fun connect(device: BluetoothDevice) {
        disposable?.dispose()
        newDevice = null
        // The first attempt comes after 10 s, then one every 10 s, for at most 5 ticks. takeWhile
        // ends the stream once newDevice reports BOND_BONDED. Any earlier timer is disposed and
        // newDevice cleared first, so the check starts fresh.
        disposable = Observable.interval(10L, 10L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .take(5L)
                .takeWhile { newDevice == null || (newDevice != null && newDevice!!.bondState != BluetoothDevice.BOND_BONDED) } // 试5次，或者配对成功就停止
                .subscribe {
                    val btDevice = BluetoothAdapter.getDefaultAdapter().run {
                        val mac = device.address
                        val header = mac.substring(0, mac.length - 2)
                        val tail = mac.substring(mac.length - 2, mac.length)
                        var tailInt = Integer.parseInt(tail, 16)
                        // The last two hex digits drop by one and wrap around. For example, a tail
                        // of "10" is 16, minus 1 gives 15, formatted as "f", upper-cased to "F"
                        // and padded to "0F". A tail of "00" becomes 0xFF, which is "FF".
                        tailInt = if (tailInt == 0) 0xFF else (tailInt - 1)
                        var tailNewStr = Integer.toString(tailInt, 16).toUpperCase()
                        if (tailNewStr.length == 1) {
                            tailNewStr = 0.toString() + tailNewStr
                        }
                        val newMac = "$header$tailNewStr"
                        getRemoteDevice(newMac)
                    }
                    this.newDevice = btDevice
                    newDevice?.createBond()
                }
    }

    fun reconnect() {
        newDevice?.createBond()
    }

    fun disConnect() {
        try {
            // removeBond is fetched by reflection and made accessible. Any exception is printed
            // and ignored, and the finally block still disposes the bonding timer.
            val m: Method = BluetoothDevice::class.java.getDeclaredMethod("removeBond")
            m.isAccessible = true // 确保能访问到此方法
            val r: Boolean = m.invoke(newDevice) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            disposable?.dispose()
        }
    }
}
